/*
 * Fetches the push token for the configured sender, registers it with the notification hub under
 * the device id as tag, and saves the hub's registration id in default shared preferences as
 * "registrationID". It runs on the IntentService worker thread, so the blocking token and hub
 * calls stay off the main thread.
 */
package com.quamefen.notification;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.quamefen.utils.Utility;

/**
 * Registers the current push token with the notification hub under the device id tag.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(NotificationSettings.SenderId,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                    NotificationSettings.HubListenConnectionString, this);
            // The device id goes in as the registration's tag; the hub answers with a registration
            // whose id is what gets logged and kept.
            String regID = hub.register(token, Utility.getDeviceId()).getRegistrationId();
            Log.i(TAG, "Registered Successfully - RegId : " + regID);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("registrationID", regID).apply();
        } catch (Exception e) {
            // A failure in any step is only logged; the preference write is never reached, so any
            // earlier registrationID stays as it was.
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }
}

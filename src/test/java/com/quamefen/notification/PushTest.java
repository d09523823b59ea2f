/*
 * Robolectric tests of the push path. A GCM receive broadcast must post exactly one notification
 * whose tap intent opens SplashActivity with the article extras. A token refresh must start
 * RegistrationIntentService, which stores a registration id and registers the current token with
 * the hub.
 */
package com.quamefen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.quamefen.tenews.AppTestSupport;
import com.quamefen.tenews.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestSupport {

    @Test
    public void aPushPostsANotificationThatOpensTheApp() {
        startApp(null);
        // The payload maps as the assertions show: alert becomes both the notification text and
        // article_title, inAppNotification the article_id, inAppNotification1 the
        // article_abstract.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("alert", "Marathon route announced")
                .putExtra("inAppNotification", "107")
                .putExtra("inAppNotification1", "It starts at the harbour."));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting is not immediate, so the main looper is run until exactly one notification
        // exists.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Tenews", shadowOf(notification).getContentTitle().toString());
        assertEquals("Marathon route announced", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("FromNotification", false));
        assertEquals("107", open.getStringExtra("article_id"));
        assertEquals("Marathon route announced", open.getStringExtra("article_title"));
        assertEquals("It starts at the harbour.", open.getStringExtra("article_abstract"));
    }

    @Test
    public void aRefreshedTokenIsRegisteredWithTheHub() {
        // onTokenRefresh is called directly, and the service it asks for is read back from the
        // shadow application instead of running by itself.
        Robolectric.buildService(MyInstanceIDService.class).create().get().onTokenRefresh();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // startCommand hands over the captured intent. The registration finishes off the test
        // thread, so the test waits for registrationID to appear.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app()).getString("registrationID", null) != null);
        String token = InstanceID.getInstance(app()).getToken(NotificationSettings.SenderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        // The hub keeps the token, a space, then the tags, so startsWith checks that the token
        // just fetched is the one registered.
        assertTrue(hubRegistration().startsWith(token + " "));
    }
}

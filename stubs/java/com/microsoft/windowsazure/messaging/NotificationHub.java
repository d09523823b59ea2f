// Stand-in for Azure's notification hub client, which no registry serves. It talks to no hub: each
// registration is kept on the device, in the preferences file "NotificationHub", as registration id
// to push token and tags.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.UUID;

public class NotificationHub {
    private final SharedPreferences registrations;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        registrations = context.getSharedPreferences("NotificationHub", Context.MODE_PRIVATE);
    }

    public Registration register(String pnsHandle, String... tags) {
        Registration registration = new Registration(UUID.randomUUID().toString());
        registrations.edit().putString(registration.getRegistrationId(),
                pnsHandle + " " + Arrays.toString(tags)).commit();
        return registration;
    }
}

// Stand-in for Azure's NotificationsManager, which no registry serves: remembers which handler
// NotificationsBroadcastReceiver hands each push to.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationsManager {

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("NotificationsManager", Context.MODE_PRIVATE);
    }

    public static void handleNotifications(Context context, String senderId,
                                           Class<? extends NotificationsHandler> handler) {
        preferences(context).edit().putString("handler", handler.getName()).commit();
    }
}

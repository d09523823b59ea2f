// Stand-in for Azure's push receiver, which no registry serves: hands the extras of each
// incoming push (com.google.android.c2dm.intent.RECEIVE) to the handler registered with
// NotificationsManager.handleNotifications.
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String handler = NotificationsManager.preferences(context).getString("handler", null);
        if (handler == null) {
            return;
        }
        try {
            ((NotificationsHandler) Class.forName(handler).newInstance()).onReceive(context, intent.getExtras());
        } catch (Exception e) {
            Log.e("NotificationsReceiver", "Could not hand the push on", e);
        }
    }
}

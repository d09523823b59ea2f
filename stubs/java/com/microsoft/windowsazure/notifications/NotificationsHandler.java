// Stand-in for Azure's NotificationsHandler, which no registry serves: what an app extends to be
// handed each push.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {

    public void onReceive(Context context, Bundle bundle) {
    }
}

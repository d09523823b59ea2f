/*
 * Turns an incoming push payload into a system notification that, when tapped, opens the splash
 * screen with the article title, abstract and id as extras. onReceive stores the context in a
 * field and reads three bundle strings, then sendNotification builds the intent, wraps it in a
 * PendingIntent and posts the notification, so ctx must be set before sendNotification runs.
 */
package com.quamefen.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.quamefen.tenews.R;
import com.quamefen.tenews.SplashActivity;

public class MyHandler extends NotificationsHandler {
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    Context ctx;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        ctx = context;
        String nhMessage = bundle.getString("alert");
        String id=bundle.getString("inAppNotification");
        String articleAbstract=bundle.getString("inAppNotification1");
        sendNotification(nhMessage,id,articleAbstract);

    }

    private void sendNotification(String msg,String id,String articleAbstract) {
        // Casting the millisecond clock to int keeps only its low 32 bits, so the id may be
        // negative; a new id for each push means earlier notifications are not replaced.
        int notification_id = (int) System.currentTimeMillis();
        Intent intent = new Intent(ctx, SplashActivity.class).putExtra("FromNotification",true);
        intent.putExtra("article_title",msg);
        intent.putExtra("article_abstract",articleAbstract);
        intent.putExtra("article_id",id);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // drops any existing task so the splash screen starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mNotificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Yields a request code from 1000 to 9999; when two pushes draw the same code,
        // FLAG_UPDATE_CURRENT makes them share one PendingIntent and overwrites its extras with
        // the newer ones.
        int randomPIN = (int)(Math.random() * 9000) + 1000;
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, randomPIN,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("Tenews")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        // The notification is removed once the user taps it.
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(notification_id, mBuilder.build());
    }

}

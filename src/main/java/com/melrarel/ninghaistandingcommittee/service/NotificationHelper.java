/*
 * Builds and posts one status-bar notification that opens a given activity when tapped, with the
 * sender as title and the message as text. The intent, the builder and the notification service
 * all come from the application-wide context in MyApplication. Every call uses the same
 * notification id, so a new message replaces the previous one instead of stacking.
 */
package com.melrarel.ninghaistandingcommittee.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;

public class NotificationHelper {

    /**
     * Fixed id passed to notify, so posting again with it updates the notification already shown.
     */
    public static final int mNotificationId = 1;
    private static NotificationManager mNotifyMgr;
    private static Notification notification;

    @SuppressLint("NewApi")
    public static void createNotification(Class activityClass, String msg, String sender) {
        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(MyApplication.getmContext(), activityClass);
        // Creates the PendingIntent
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        MyApplication.getmContext(),
                        0,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // Auto-cancel removes the notification once tapped, and only the default sound is applied.
        notification = new Notification.Builder(MyApplication.getmContext())
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.icon)
                .setTicker("状态栏提示消息")
                .setContentTitle(sender)
                .setContentText(msg)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(notifyPendingIntent).build();

        mNotifyMgr = (NotificationManager) MyApplication.getmContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, notification);
    }
}

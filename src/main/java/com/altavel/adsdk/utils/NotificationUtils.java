package com.altavel.adsdk.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Download notifications on the SDK's own channel (Android 8 and later).
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationUtils extends ContextWrapper {
    private static final String CHANNEL = "altavel_download";
    private final NotificationManager manager;

    public NotificationUtils(Context base) {
        super(base);
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "download", NotificationManager.IMPORTANCE_LOW));
    }

    private Notification.Builder builder(String title, String content) {
        return new Notification.Builder(getApplicationContext(), CHANNEL)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true);
    }

    public void sendNotification(String title, String content) {
        manager.notify(title.hashCode(), builder(title, content).build());
    }

    public void sendNotificationIntent(String title, String content, PendingIntent intent) {
        manager.notify(title.hashCode(), builder(title, content).setContentIntent(intent).build());
    }
}

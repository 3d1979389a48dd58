package com.evvenix.module.sns.match.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evvenix.database.MatchRemindDBTask;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.match.MatchDetailActivity;

/**
 * Fires the match reminders AlarmManagerUtils sets: posts a notification with the match's
 * "content" that opens the match, and drops the reminder's record.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "match_remind";

    @Override
    public void onReceive(Context context, Intent intent) {
        String matchId = intent.getStringExtra("match_id");
        String content = intent.getStringExtra("content");
        if (matchId == null) {
            return;
        }
        MatchRemindDBTask.deleteRemind(matchId);

        Intent open = new Intent(context, MatchDetailActivity.class);
        open.putExtra(MatchDetailActivity.EXTRA_MATCH_ID, matchId);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, Integer.parseInt(matchId), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(SnsResources.StringRes.match_remind), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(SnsResources.DrawableRes.ic_launcher)
                .setContentTitle(context.getString(SnsResources.StringRes.match_remind))
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(true);
        nm.notify(Integer.parseInt(matchId), builder.build());
    }
}

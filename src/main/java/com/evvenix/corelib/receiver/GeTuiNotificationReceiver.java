/*
 * Opens the news detail screen for a topic when a push broadcast arrives, using the "topic_id" and
 * "packageName" extras. If a running process matches the package name, it starts the main screen
 * and the detail screen together as one back stack. Otherwise it takes the package's launch
 * intent, redirects it to the detail screen and passes the same values wrapped in a bundle.
 * isAppAlive makes that choice by scanning the process list from the activity manager.
 */
package com.evvenix.corelib.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;

import java.util.List;

/**
 *
 * 个推
 *
 */
public class GeTuiNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String topicId = intent.getStringExtra("topic_id");
        String packageName = intent.getStringExtra("packageName");
        // 判断混合推送的app的进程是否存在
        if (isAppAlive(context, packageName)) {
            // A receiver has no activity task of its own, so the first intent passed to
            // startActivities needs FLAG_ACTIVITY_NEW_TASK.
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent detailedIntent = new Intent(context, NewsDetailActivity.class);
            detailedIntent.putExtra("topic_id", topicId);
            detailedIntent.putExtra("pos", 0);
            detailedIntent.putExtra("from", "from_getui");
            // Order matters here: the last intent ends up on top, so the detail screen shows first
            // and Back returns to the main screen.
            Intent[] intents = {mainIntent, detailedIntent};
            context.startActivities(intents);
        } else {
            // getLaunchIntentForPackage returns null when the package has no launcher entry, so a
            // blank intent is used in that case.
            Intent targetIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (targetIntent == null) {
                targetIntent = new Intent();
            }
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // setClass replaces whatever component the launch intent named, so this branch also
            // always opens NewsDetailActivity.
            targetIntent.setClass(context, NewsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("topic_id", topicId);
            bundle.putInt("pos", 0);
            bundle.putString("from", "from_getui");
            // Unlike the alive branch, the values arrive nested under the single extra
            // "launchBundle" rather than as top-level extras.
            targetIntent.putExtra("launchBundle", bundle);
            context.startActivity(targetIntent);
        }
    }

    /**
     * 检查本地APP是否处于运行状态
     *
     * @param context     　上下文
     * @param processName　包名
     * @return true if the specified app is running in the background or foreground. otherwise return false
     */
    public static boolean isAppAlive(Context context, String processName) {
        boolean alive = false;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 检查本地APP是否处于运行状态
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // The match is an exact string compare on process names, so a process whose name has a
        // suffix such as ":push" is not counted as the app.
        for (int i = 0; i < runningAppProcesses.size(); i++) {
            if (runningAppProcesses.get(i).processName.equals(processName)) {
                Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", processName));
                alive = true;
                break;
            }
        }

        // Logs the miss once, after the whole list has been scanned without a match.
        if (!alive) {
            Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", processName));
        }

        return alive;
    }
}

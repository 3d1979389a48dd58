/*
 * Schedules, cancels and checks match reminders. A reminder time in epoch seconds is moved five
 * minutes earlier, recorded through MatchRemindDBTask and registered with AlarmManager as a
 * broadcast to AlarmReceiver that carries the match id and content. The numeric match id doubles
 * as the PendingIntent request code, so setMatchRemind and cancelRemind address the same alarm for
 * a given match. isExpired applies the same five-minute shift, so callers can tell whether
 * setMatchRemind would still schedule anything.
 */
package com.evvenix.module.sns.match.alarm;

import android.app.AlarmManager;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.ToastUtils;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvenix.base.AppEngine;
import com.evvenix.database.MatchRemindDBTask;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmManagerUtils {
    
    /**
     * Lead time in seconds (300), subtracted from the reminder time in both setMatchRemind and
     * isExpired.
     */
    private static final int ALARM_ADVANCE_TIME = 5 * 60; // 设置闹钟提间为5分钟
    
    public static void setMatchRemind(String remind_time, String match_id, String content) {
        Context mContext = AppEngine.getInstance().getApp();
        long timestamp = 0;
        try {
            timestamp = Long.parseLong(remind_time);
        } catch (Exception e) {
            Log.e("TAG", "AlarmManagerUtils:setMatchRemind() " + e.getMessage());
        }
        timestamp = timestamp - ALARM_ADVANCE_TIME; // 闹钟提前提醒
        long cur = System.currentTimeMillis() / 1000;
        // Example: a remind_time of 1700000300 gives a trigger of 1700000000; if now is
        // 1700000100, the whole block is skipped, with no alarm, no stored record and no toast.
        if (cur <= timestamp) {
            Intent mIntent = new Intent(mContext, AlarmReceiver.class);
            mIntent.putExtra("match_id", match_id);
            mIntent.putExtra("content", content);
            // match_id must parse as an int or this throws; it becomes the request code, and
            // FLAG_UPDATE_CURRENT makes a repeat call for the same match replace the extras of the
            // existing PendingIntent.
            int id = Integer.valueOf(match_id);
            PendingIntent sender = PendingIntent.getBroadcast(mContext, id, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The stored value is the already shifted trigger time in seconds, not the original
            // remind_time.
            MatchRemindDBTask.saveRemind(match_id, "" + timestamp);
            // 闹钟的提醒时间
            int[] dates = DateUtil.getDateDepart(timestamp * 1000);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // The calendar fields are set in the GMT+8 zone from the parts returned by DateUtil,
            // in the order year, month, day, hour, minute, second; milliseconds keep the current
            // value from setTimeInMillis.
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.YEAR, dates[0]);
            c.set(Calendar.MONTH, dates[1]);
            c.set(Calendar.DAY_OF_MONTH, dates[2]);
            c.set(Calendar.HOUR_OF_DAY, dates[3]);
            c.set(Calendar.MINUTE, dates[4]);
            c.set(Calendar.SECOND, dates[5]);
            // 定义AlarmManager对象
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // Setting an alarm with an equal PendingIntent replaces any earlier alarm registered
            // for that match.
            am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
            ToastUtils.show(mContext, "设置提醒成功!");
        }
    }
    
    public static void cancelRemind(String match_id) {
        Context mContext = AppEngine.getInstance().getApp();
        Intent i = new Intent(mContext, AlarmReceiver.class);
        AlarmManager mAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        int id = Integer.valueOf(match_id);
        // Extras take no part in intent matching, so this intent without them can still identify
        // the alarm set for the same component and request code.
        PendingIntent pIntent = PendingIntent.getBroadcast(mContext, id, i, PendingIntent.FLAG_IMMUTABLE);
        mAlarm.cancel(pIntent);
        // The stored record is deleted whether or not an alarm was pending.
        MatchRemindDBTask.deleteRemind(match_id);
        ToastUtils.show(mContext, "取消提醒成功!");
    }
    
    public static boolean isExpired(String remind_time) {
        long timestamp = 0;
        try {
            timestamp = Long.parseLong(remind_time);
        } catch (Exception e) {
            Log.e("TAG", "AlarmManagerUtils:isExpire() " + e.getMessage());
        }
        boolean is_expired = false;
        // A zero timestamp, including one left by a parse failure, reports not expired; otherwise
        // a time whose shifted trigger is behind the current second counts as expired.
        if (timestamp != 0) {
            timestamp = timestamp - ALARM_ADVANCE_TIME; // 闹钟提前提醒
            long cur = System.currentTimeMillis() / 1000;
            if (cur > timestamp) {
                is_expired = true;
            }
        }
        return is_expired;
    }
}

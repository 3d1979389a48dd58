/*
 * Formats a timestamp string for display through one shared instance: GameInfoDao parses the input
 * and formats the result, and the year is left out when it matches the current year.
 */
package com.evvenix.module.sns.helper;

import java.util.Calendar;
import java.util.Date;

import com.evvenix.network.GameInfoDao;

public class TimeFormatter {

    private static final TimeFormatter instance = new TimeFormatter();

    private TimeFormatter() {

    }

    public static TimeFormatter getInstance() {
        return instance;
    }

    public String formatTime(String time) {
        int now_day = Calendar.getInstance().get(Calendar.YEAR);
        Calendar calendar = Calendar.getInstance();
        GameInfoDao gameInfoDao = GameInfoDao.getInstance();
        Date date = gameInfoDao.parseDate(time);
        calendar.setTime(date);
        String format = "yyyy-MM-dd HH:mm";
        // A date in the current year gives "MM-dd HH:mm"; any other year keeps "yyyy-MM-dd HH:mm".
        if (now_day == calendar.get(Calendar.YEAR)) {
            format = "MM-dd HH:mm";
        }
        return gameInfoDao.format(calendar.getTime(), format);
    }

    public String formatSeconds(String time){
        // 传入的是秒，补成毫秒
        return formatTime(time+"000");
    }
}

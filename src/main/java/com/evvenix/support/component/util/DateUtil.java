package com.evvenix.support.component.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time texts for server timestamps, which come as Unix seconds in a string. Times are shown in
 * Beijing time (GMT+8), the zone the server works in.
 */
public class DateUtil {

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");

    /**
     * Friendly time: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" under a day,
     * "MM-dd HH:mm" within the year and "yyyy-MM-dd" before it. A text that is no number is
     * returned as it is.
     */
    public static String formatTime(String seconds) {
        long millis = toMillis(seconds);
        if (millis < 0) {
            return seconds == null ? "" : seconds;
        }
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar now = Calendar.getInstance(ZONE);
        Calendar then = Calendar.getInstance(ZONE);
        then.setTimeInMillis(millis);
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return format(millis, pattern);
    }

    /** The timestamp in the given SimpleDateFormat pattern. */
    public static String formatTime(String seconds, String pattern) {
        long millis = toMillis(seconds);
        if (millis < 0) {
            return seconds == null ? "" : seconds;
        }
        return format(millis, pattern);
    }

    /**
     * Splits a time in milliseconds into {year, month (0-based), day, hour, minute, second} of
     * GMT+8.
     */
    public static int[] getDateDepart(long millis) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(millis);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    private static String format(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(ZONE);
        return f.format(new Date(millis));
    }

    /** Seconds (or milliseconds, when the number is that large) to milliseconds; -1 if no number. */
    private static long toMillis(String time) {
        if (time == null) {
            return -1;
        }
        try {
            long t = Long.parseLong(time.trim());
            return t > 100000000000L ? t : t * 1000L;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

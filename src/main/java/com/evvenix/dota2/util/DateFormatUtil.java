/*
 * Turns timestamp strings given in seconds either into a date text with a chosen SimpleDateFormat
 * or into an elapsed year/month/day text up to now. Both string entry points parse the seconds as
 * a double, scale them to milliseconds and return an empty string for empty or unparsable input.
 * The elapsed path runs formatElapsedSince, then formatInterval, then calculateDateDiff.
 */
package com.evvenix.dota2.util;

import com.evvenix.support.component.html.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 * 
 */
public class DateFormatUtil {

    /**
     * A shared default pattern: unpadded month and day, then 24-hour hours and minutes, in the
     * default locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());

    public static String formatTimestamp(String timestamp, SimpleDateFormat timeFormat) {
        String date = "";
        if (!StringUtils.isEmpty(timestamp)) {
            try {
                // Seconds may carry a fraction: "1.5" becomes 1500 ms, and the cast drops any
                // sub-millisecond part.
                date = formatMillis(Long.valueOf((long) (Double.valueOf(timestamp) * 1000)), timeFormat);
            } catch (Exception e) {
            }

        }
        return date;
    }

    public static String formatMillis(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatElapsedSince(String timestamp) {

        String gap = "";
        if (!StringUtils.isEmpty(timestamp)) {
            try {
                // Because calculateDateDiff orders its arguments, a timestamp later than now also
                // yields a positive gap.
                long last = (long) (Double.valueOf(timestamp) * 1000);
                Date lastTime = new Date(last);
                Date now = new Date();
                gap = formatInterval(lastTime, now);
            } catch (Exception e) {

            }

        }

        return gap;
    }

    /**
     * Joins the non-zero parts in year, month, day order, so {1,0,3} gives "1年3天". When all three
     * parts are zero it returns "0天".
     */
    public static String formatInterval(Date before, Date after) {
        StringBuilder sb = new StringBuilder();
        int high = 3;
        int i = 0;
        int[] l = calculateDateDiff(before, after);
        while (i < high) {
            if (l[i] > 0) {
                switch (i) {
                    case 0:
                        sb.append(String.valueOf(l[i]) + "年");
                        break;
                    case 1:
                        sb.append(String.valueOf(l[i]) + "月");
                        break;
                    case 2:
                        sb.append(String.valueOf(l[i]) + "天");
                        break;
                }
            }
            i++;
        }
        if (sb.toString().equals("")) {
            return "0天";
        }
        return sb.toString();
    }

    /**
     * Returns {years, months, days} between the two dates in either order by subtracting the
     * earlier date's calendar fields from the later one's and borrowing. It ignores time of day.
     * For example, with days 20 to 5, months 10 to 0 and years one apart, the day diff is −15. It
     * borrows the length of the month before the later date (31) to give 16. The month diff of −11
     * then wraps to 1 and takes a year, giving {0,1,16}.
     */
    public static int[] calculateDateDiff(Date before, Date after) {
        int link[] = new int[3];
        Calendar lastDate = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        if (before.getTime() >= after.getTime()) {
            lastDate.setTime(before);
            now.setTime(after);
        } else {
            lastDate.setTime(after);
            now.setTime(before);
        }
        int dateDiff = lastDate.get(Calendar.DATE) - now.get(Calendar.DATE);
        int monthDiff = lastDate.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        int yearDiff = lastDate.get(Calendar.YEAR) - now.get(Calendar.YEAR);
        if (dateDiff < 0) {
            monthDiff--;
            lastDate.add(Calendar.MONTH, -1);
            dateDiff = dateDiff + lastDate.getActualMaximum(Calendar.DATE);
        }
        if (monthDiff < 0) {
            monthDiff = (monthDiff + 12) % 12;
            yearDiff--;
        }
        link[0] = yearDiff;
        link[1] = monthDiff;
        link[2] = dateDiff;
        return link;
    }
}

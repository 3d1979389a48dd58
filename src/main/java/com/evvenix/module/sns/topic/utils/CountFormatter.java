package com.evvenix.module.sns.topic.utils;

/**
 * Formats a like or comment count from the server for a label, as TopicContent.upCountPlus does:
 * counts above ten thousand are shown in units of ten thousand with one decimal ("12.3w"); a
 * missing or malformed count shows "0".
 */
public class CountFormatter {
    public static String format(String count) {
        long n;
        try {
            n = Long.parseLong(count.trim());
        } catch (Exception e) {
            return "0";
        }
        if (n > 10000) {
            return (n / 1000) / 10.0 + "w";
        }
        return String.valueOf(n);
    }
}

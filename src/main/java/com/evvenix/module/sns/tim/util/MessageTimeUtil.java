package com.evvenix.module.sns.tim.util;

/**
 * Decides when a chat row shows its time stamp.
 */
public class MessageTimeUtil {
    /** Rows closer together than this, in seconds, share the time shown above the first. */
    private static final long SHOW_TIME_GAP = 5 * 60;

    /** Both times are in seconds. */
    public static boolean needShowTime(long time, long lastTime) {
        return Math.abs(time - lastTime) >= SHOW_TIME_GAP;
    }
}

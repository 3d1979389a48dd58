package com.evvenix.module.sns.topic;

import android.os.SystemClock;

/**
 * Keeps users from sending comments too often. Each slot (1: comments on a topic, 2: replies to a
 * comment) is closed for LIMIT_MILLIS after countdownLimitTime, or until resetLimitTime.
 */
public class SendTimeLimitHelper {
    public static final long LIMIT_MILLIS = 30 * 1000;

    private static final SendTimeLimitHelper instance = new SendTimeLimitHelper();

    /** Start of the running limit of each slot, 0 when it runs none. */
    private final long[] limitStart = new long[3];

    private SendTimeLimitHelper() {
    }

    public static SendTimeLimitHelper getInstance() {
        return instance;
    }

    public synchronized void countdownLimitTime(int slot) {
        limitStart[slot] = SystemClock.elapsedRealtime();
    }

    public synchronized void resetLimitTime(int slot) {
        limitStart[slot] = 0;
    }

    public boolean isTopicCommentEnable() {
        return isEnable(1);
    }

    public boolean isTopic2ndCommentEnable() {
        return isEnable(2);
    }

    private synchronized boolean isEnable(int slot) {
        return limitStart[slot] == 0 || SystemClock.elapsedRealtime() - limitStart[slot] >= LIMIT_MILLIS;
    }
}

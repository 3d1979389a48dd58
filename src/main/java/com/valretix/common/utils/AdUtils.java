package com.valretix.common.utils;

import android.content.Context;

public final class AdUtils {
    private static final String KEY_FIRST_DAY = "valretix_first_day";

    private AdUtils() {
    }

    /** 1 on the day of the first request on this device, else 0. */
    public static int isNewUser(Context context) {
        long today = System.currentTimeMillis() / 86400000L;
        long first = PrefUtil.getLong(KEY_FIRST_DAY, -1);
        if (first < 0) {
            PrefUtil.putLong(KEY_FIRST_DAY, today);
            first = today;
        }
        return first == today ? 1 : 0;
    }
}

package com.sigmob.sdk.base.common.logging;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "sigmob";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void d(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }
}

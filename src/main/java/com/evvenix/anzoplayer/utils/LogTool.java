package com.evvenix.anzoplayer.utils;

import android.util.Log;

/**
 * The player's log helper.
 */
public class LogTool {
    private static final String TAG = "anzoplayer";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

package mobi.oneway.export.util;

import android.util.Log;

/** The shell's log; silent unless debug mode is on. */
public final class Logger {
    private static final String TAG = "OnewaySdk";
    private static volatile boolean sDebug;

    private Logger() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) Log.d(TAG, msg);
    }
}

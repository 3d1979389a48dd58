/*
 * Stand-in for the Oneway SDK core that the shell normally loads from its plugin jar: configure
 * records the publish id; the ad types answer as a network with one plain ad.
 */
package mobi.oneway.export.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class SdkCore {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile String sPublishId;
    private static volatile boolean sDebug;

    private SdkCore() {
    }

    public static void configure(Activity activity, String publishId) {
        sPublishId = publishId;
    }

    public static String getVersion() {
        return "2.3.4";
    }

    public static boolean isConfigured() {
        return sPublishId != null;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isDebugMode() {
        return sDebug;
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }
}

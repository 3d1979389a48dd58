/*
 * Stand-in for the Oneway core's ad type: after init one plain ad is ready; show plays it
 * (show, then close) and a new one is ready again. Events arrive on the main thread.
 */
package mobi.oneway.export.core;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;

public final class RewardedAdImpl {
    private static volatile OWRewardedAdListener sListener;
    private static volatile boolean sReady;

    private RewardedAdImpl() {
    }

    public static void init(Activity activity, OWRewardedAdListener listener) {
        sListener = listener;
        if (!SdkCore.isConfigured()) {
            post(-1, "Oneway SDK is not configured.");
            return;
        }
        sReady = true;
        post(0, null);
    }

    public static boolean isReady() {
        return sReady;
    }

    public static void setListener(OWRewardedAdListener listener) {
        sListener = listener;
    }

    public static void show(Activity activity) {
        show(activity, "default");
    }

    public static void show(final Activity activity, final String tag) {
        SdkCore.MAIN.post(new Runnable() {
            @Override
            public void run() {
                OWRewardedAdListener l = sListener;
                if (!sReady) {
                    if (l != null) l.onSdkError(2, "No ad is ready.");
                    return;
                }
                if (l != null) {
                    l.onAdShow(tag);
                    l.onAdClose(tag);
                    l.onAdReady();
                }
            }
        });
    }

    private static void post(final int code, final String message) {
        SdkCore.MAIN.post(new Runnable() {
            @Override
            public void run() {
                OWRewardedAdListener l = sListener;
                if (l == null) return;
                if (code == 0) l.onAdReady(); else l.onSdkError(code, message);
            }
        });
    }
}

/*
 * Stand-in for the Oneway core's splash: shows one plain ad in the container for the given time
 * (3 s by default), then finishes. Events arrive on the main thread.
 */
package mobi.oneway.export.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.oneway.export.AdListener.OWSplashAdListener;

public final class SplashAdImpl {
    private SplashAdImpl() {
    }

    public static void show(Activity activity, ViewGroup container, OWSplashAdListener listener) {
        show(activity, container, listener, 3000L);
    }

    public static void show(final Activity activity, final ViewGroup container, final OWSplashAdListener listener,
                            final long showTimeout) {
        SdkCore.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!SdkCore.isConfigured() || container == null) {
                    if (listener != null) listener.onAdError(-1, "Oneway SDK is not configured.");
                    return;
                }
                TextView ad = new TextView(activity);
                ad.setText("Oneway");
                container.addView(ad);
                if (listener != null) listener.onAdShow();
                SdkCore.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        if (listener != null) listener.onAdFinish();
                    }
                }, showTimeout);
            }
        });
    }
}

/*
 * Stand-in for the Baidu Mobads SDK's splash ad: once built it shows one plain ad in the
 * container for five seconds, then dismisses it; a tap reports a click (when clicks are allowed).
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private static final long SHOW_TIME = 5000L;
    private static int sMaxVideoCacheMb;

    private SplashAdListener mListener;
    private ViewGroup mContainer;
    private View mAdView;

    public SplashAd(final Context context, final ViewGroup container, final SplashAdListener listener,
                    final String placeId, final boolean canClick) {
        mListener = listener;
        StubAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (!StubAd.validIds(placeId) || container == null) {
                    mListener.onAdFailed("appSid, ad place id or container is empty");
                    return;
                }
                mContainer = container;
                mAdView = StubAd.adView(context, "Baidu splash");
                if (canClick) {
                    mAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) mListener.onAdClick();
                        }
                    });
                }
                container.addView(mAdView, 0);
                mListener.onAdPresent();
                StubAd.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) mListener.onAdDismissed();
                        destroy();
                    }
                }, SHOW_TIME);
            }
        });
    }

    public static void setMaxVideoCacheCapacityMb(int mb) {
        sMaxVideoCacheMb = mb;
    }

    public void destroy() {
        mListener = null;
        if (mContainer != null) mContainer.removeView(mAdView);
    }
}

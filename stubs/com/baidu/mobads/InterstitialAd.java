/*
 * Stand-in for the Baidu Mobads SDK's interstitial: loadAd readies one plain ad; showAd lays it
 * over the activity's content with a close button. A tap on the ad reports a click, the close
 * button dismisses it.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class InterstitialAd {
    private final String mPlaceId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public InterstitialAd(Activity activity, String placeId) {
        mPlaceId = placeId;
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        StubAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (!StubAd.validIds(mPlaceId)) {
                    mListener.onAdFailed("appSid or ad place id is empty");
                    return;
                }
                mReady = true;
                mListener.onAdReady();
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void showAd(Activity activity) {
        if (!mReady) return;
        mReady = false;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout overlay = new FrameLayout(activity);
        View ad = StubAd.adView(activity, "Baidu interstitial");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAdClick(InterstitialAd.this);
            }
        });
        overlay.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View close = StubAd.closeButton(activity);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(overlay);
                if (mListener != null) mListener.onAdDismissed();
            }
        });
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) mListener.onAdPresent();
    }
}

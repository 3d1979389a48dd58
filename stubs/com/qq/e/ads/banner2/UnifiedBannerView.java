/*
 * Stand-in for the GDT SDK's unified banner view: loadAD answers with one plain ad, which it shows as a
 * labelled block with a close button; it reports the exposure once on screen, clicks
 * when tapped and the close when the button is tapped.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.StubAd;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String mAppId;
    private final String mPosId;
    private UnifiedBannerADListener mListener;
    private DownAPPConfirmPolicy mPolicy;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
        mPolicy = policy;
    }

    public void loadAD() {
        StubAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (!StubAd.validIds(mAppId, mPosId)) {
                    mListener.onNoAD(new AdError(StubAd.ERROR_PARAMS, "appId or posId is empty"));
                    return;
                }
                removeAllViews();
                View ad = StubAd.adView(getContext(), "GDT banner");
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.onADClicked();
                    }
                });
                addView(ad);
                View close = StubAd.closeButton(getContext());
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAllViews();
                        if (mListener != null) mListener.onADClosed();
                    }
                });
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END));
                mListener.onADReceive();
                if (isAttachedToWindow()) {
                    mListener.onADExposure();
                } else {
                    StubAd.onFirstAttach(UnifiedBannerView.this, new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) mListener.onADExposure();
                        }
                    });
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
        removeAllViews();
    }
}

/*
 * Stand-in for the GDT SDK's banner view: loadAD answers with one plain ad, which it shows as a
 * labelled block (with a close button when asked); it reports the exposure once on screen, clicks
 * when tapped and the close when the button is tapped.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.StubAd;
import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private final String mAppId;
    private final String mPosId;
    private BannerADListener mListener;
    private boolean mShowClose;
    private int mRefresh;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        mAppId = appId;
        mPosId = posId;
    }

    public void setRefresh(int seconds) {
        mRefresh = seconds;
    }

    public void setShowClose(boolean showClose) {
        mShowClose = showClose;
    }

    public void setADListener(BannerADListener listener) {
        mListener = listener;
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
                if (mShowClose) {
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
                }
                mListener.onADReceiv();
                if (isAttachedToWindow()) {
                    mListener.onADExposure();
                } else {
                    StubAd.onFirstAttach(BannerView.this, new Runnable() {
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

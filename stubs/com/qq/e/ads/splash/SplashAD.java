/*
 * Stand-in for the GDT SDK's splash ad: fetchAndShowIn shows one plain ad in the container for
 * five seconds, ticking each second, and dismisses it then or when the skip view is tapped; a tap
 * on the ad reports a click.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StubAd;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_TIME = 5000L;
    private static final long TICK = 1000L;

    private final Activity mActivity;
    private final View mSkipView;
    private final String mAppId;
    private final String mPosId;
    private final SplashADListener mListener;
    private final int mFetchDelay;
    private View mAdView;
    private ViewGroup mContainer;
    private long mLeft;
    private boolean mDismissed;

    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener,
                    int fetchDelay) {
        mActivity = activity;
        mSkipView = skipView;
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
        mFetchDelay = fetchDelay;
    }

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, null, appId, posId, listener, fetchDelay);
    }

    /** The plain ad needs nothing fetched ahead. */
    public void preLoad() {
    }

    public void fetchAndShowIn(final ViewGroup container) {
        StubAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAd.validIds(mAppId, mPosId) || container == null) {
                    mListener.onNoAD(new AdError(StubAd.ERROR_PARAMS, "appId, posId or container is empty"));
                    return;
                }
                mContainer = container;
                mAdView = StubAd.adView(mActivity, "GDT splash");
                mAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onADClicked();
                    }
                });
                if (mSkipView != null) {
                    mSkipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                container.addView(mAdView, 0);
                mListener.onADPresent();
                mListener.onADExposure();
                mLeft = SHOW_TIME;
                tick();
            }
        });
    }

    private void tick() {
        if (mDismissed) return;
        if (mLeft <= 0) {
            dismiss();
            return;
        }
        mListener.onADTick(mLeft);
        mLeft -= TICK;
        StubAd.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, TICK);
    }

    private void dismiss() {
        if (mDismissed) return;
        mDismissed = true;
        mContainer.removeView(mAdView);
        mListener.onADDismissed();
    }
}

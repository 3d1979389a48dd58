/*
 * Wraps one loaded NativeAdData as an ad shown in an ExpressNativeView that is created on first
 * use. render fills that view; once rendering succeeds, it binds the data to the view and its
 * descendants so the SDK handles touches and exposure. Click and show reach the platform's
 * AdEventListener on the calling thread, and reach the user listener on the UI thread through
 * MainThreadScheduler. Errors go only to the user listener on the UI thread, and close is called
 * directly from the view's close listener. Every user callback reads mUserAdListener when it runs,
 * so events that fire before setNativeAdInteractionListener or after destroy are dropped.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.ValretixExpressNativeAd;
import com.valretix.adx.api.nativead.NativeAdData;
import com.valretix.adx.api.nativead.NativeAdInteractionListener;
import com.valretix.adx.comm.pi.OnRenderListener;
import com.valretix.adx.comm.plugins.nativead.ExpressNativeView;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;

import java.util.ArrayList;
import java.util.List;

class MGExpressNativeAdData implements ExpressNativeAdData {

    /**
     * Used only to construct the view; destroy clears it.
     */
    private Activity activity;
    private AdEventListener mAdEventListener;
    /**
     * The loaded ad. When it is null, render creates no view and reports an error instead.
     */
    private NativeAdData mRealNativeAdData;
    /**
     * Created by getExpressNativeAdView or render, whichever runs first, and reused after that.
     */
    private ExpressNativeView mNativeAdView;
    /**
     * Set by the app; each callback checks it for null, so nothing is delivered while it is unset.
     */
    private ValretixExpressNativeAd.NativeAdInteractionListener mUserAdListener;

    MGExpressNativeAdData(Activity activity, NativeAdData adData, AdEventListener listener) {
        this.activity = activity;
        this.mRealNativeAdData = adData;
        this.mAdEventListener = listener;
    }

    /**
     * Depth-first walk that adds each child before its own descendants. The root itself is never
     * added, and a view that is not a ViewGroup adds nothing. A child with its own click listener
     * (the close button) is left out, so it keeps that listener.
     */
    private void getAllChildViews(View view, List<View> list) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                // A child with a listener is skipped but still descended into, so its own children
                // can still be collected.
                if (!child.hasOnClickListeners()) {
                    list.add(child);
                }
                getAllChildViews(child, list);
            }
        }
    }

    @Override
    public void destroy() {
        // Clears only the activity, view and user listener; the ad data and platform listener stay
        // set.
        activity = null;
        mNativeAdView = null;
        mUserAdListener = null;
    }

    @Override
    public int getAdPatternType() {
        // Always 0; the pattern type is not read from the ad data.
        return 0;
    }

    @Override
    public View getExpressNativeAdView() {
        // A view created here gets the same close listener that render sets on a view it creates.
        if (null == mNativeAdView) {
            mNativeAdView = new ExpressNativeView(activity);
            mNativeAdView.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mUserAdListener) {
                        mUserAdListener.onAdClosed();
                    }
                }
            });
        }
        return mNativeAdView;
    }

    @Override
    public void render() {
        LogUtil.d("[ExpressNativeAdData] #reder");
        if (null != mRealNativeAdData) {
            if (mAdEventListener != null) {
                // ON_SDK_SHOW goes to the platform as soon as render starts, before the render
                // result is known.
                mAdEventListener.onEvent(new AdEvent(AdEvent.ON_SDK_SHOW));
            }

            // Builds and wires the view when getExpressNativeAdView has not yet done so, so render
            // does not depend on the view being fetched first.
            if (null == mNativeAdView) {
                mNativeAdView = new ExpressNativeView(activity);
                mNativeAdView.setOnCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mUserAdListener) {
                            mUserAdListener.onAdClosed();
                        }
                    }
                });
            }
            // The render result arrives through this listener; a failure reaches the user as error
            // 1002.
            mNativeAdView.render(mRealNativeAdData, new OnRenderListener() {
                /**
                 * 广告渲染失败
                 */
                @Override
                public void onRenderFailed() {
                    //回调给用户
                    MainThreadScheduler.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mUserAdListener) {
                                mUserAdListener.onAdError(new AdError(1002, "Express native ad render failed."));
                            }
                        }
                    });
                }

                /**
                 * 广告渲染成功
                 */
                @Override
                public void onRenderSuccess() {
                    final List<View> views = new ArrayList<>();
                    // Descendants are collected only after a successful render, so the list holds
                    // the rendered children.
                    getAllChildViews(mNativeAdView, views);
                    mRealNativeAdData.bindAdToView(mNativeAdView, views, null, new NativeAdInteractionListener() {
                        @Override
                        public void onAdClick() {
                            LogUtil.i("ValretixAds_MGExpressNativeAdData", "点击了广告！");
                            if (mAdEventListener != null) {
                                // The platform is told directly on the callback's thread; the user
                                // is told only through a task posted to the UI thread.
                                mAdEventListener.onEvent(new AdEvent(AdEvent.ON_CLICK));
                            }
                            //回调给用户
                            MainThreadScheduler.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mUserAdListener) {
                                        mUserAdListener.onAdClick();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdError(final int errCode, final String errMsg) {
                            LogUtil.i("ValretixAds_MGExpressNativeAdData", String.format("Something went wrong: errCode=%d, errMsg=%s", errCode, errMsg));
                            //回调给用户
                            MainThreadScheduler.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mUserAdListener) {
                                        // SDK interaction errors go only to the user; the platform
                                        // listener gets no event for them.
                                        mUserAdListener.onAdError(new AdError(errCode, errMsg));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.i("ValretixAds_MGExpressNativeAdData", "开始展示！");
                            if (mAdEventListener != null) {
                                mAdEventListener.onEvent(new AdEvent(AdEvent.ON_SHOW));
                            }
                            //回调给用户
                            MainThreadScheduler.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mUserAdListener) {
                                        mUserAdListener.onAdShow();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } else {
            //回调给用户
            MainThreadScheduler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mUserAdListener) {
                        // Without ad data, no view is created, and the user gets error -1 on the
                        // UI thread.
                        mUserAdListener.onAdError(new AdError(-1, "Unknown error: AD data is invalided."));
                    }
                }
            });
        }
    }

    @Override
    public void setNativeAdInteractionListener(ValretixExpressNativeAd.NativeAdInteractionListener listener) {
        this.mUserAdListener = listener;
    }
}

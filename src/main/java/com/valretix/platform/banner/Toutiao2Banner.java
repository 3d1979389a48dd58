/*
 * Requests one Toutiao express banner, renders it and puts the rendered view into the caller's
 * container. load() checks the keys, fixes the requested size and, on the UI thread, asks the
 * shared ad manager for an express ad. LoadListener keeps the first ad, sets its slide interval,
 * binds the listeners from bindAdListener() and calls render(). Only onRenderSuccess stores the
 * view and marks the load successful, so show() needs that status and a loaded ad. Choosing a
 * dislike reason after show() clears the container and reports DISMISS.
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.platform.core.PlatformStatusListener;
import com.valretix.platform.thirdparty.ToutiaoManagerHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class Toutiao2Banner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_" + Toutiao2Banner.class.getSimpleName();
    /**
     * The rendered express view from onRenderSuccess. It stays null until rendering succeeds, and
     * show() reports DISPLAY_FAILED while it is null.
     */
    private View mBannerView;
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    /**
     * The first ad from the latest successful load response; show() requires it to be set.
     */
    private TTNativeExpressAd mTTNativeBannerAd;
    /**
     * Fallback express size, used by load() when either dimension from setLoadParams() is zero or
     * negative.
     */
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 50;
    /**
     * Banner width
     */
    private int mBannerWidth;
    /**
     * Banner height
     */
    private int mBannerHeight;
    /**
     * Holds the activity passed to load() without keeping it from being collected; show() sets the
     * dislike callback only while that activity still exists.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Set just before render(), so both render callbacks can log how long rendering took.
     */
    private long startTime;
    /**
     * Must run before render(), as LoadListener does it, so the render result reaches
     * onRenderSuccess or onRenderFail.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.d(TAG, "onAdClicked, type is " + type);
                // Report AD event
                reportEvent("06");

                reportClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                // Reports 05 and DISPLAY_SUCCESSFUL on every call, with no check for repeats.
                LogUtil.d(TAG, "onAdShow, type is " + type);
                reportEvent("05");

                // refresh lifecycle
                refreshLifeCycle(PlatformStatusListener.DISPLAY_SUCCESSFUL);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Ad data did arrive, but a render failure is reported as LOAD_FAILED, so the load
                // counts as failed.
                LogUtil.w(TAG, "render fail:" + (System.currentTimeMillis() - startTime));

                // refresh lifecycle
                refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, "Ad load success, but " +
                        "ad render failed.");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.d(TAG, "render suc:" + (System.currentTimeMillis() - startTime) +
                        ", width=" + width + ", height=" + height);
                // This is the view show() adds; load success is reported only after it is stored.
                mBannerView = view;

                // Uplog
                reportEvent("04");

                // refresh lifecycle
                refreshLifeCycle(PlatformStatusListener.LOAD_SUCCESSFUL);
            }
        });
        // Download tracking is attached only to ads whose interaction type is download, and all
        // its callbacks are empty.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String
                        fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String
                        fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String
                        fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    @Override
    public boolean isSDKIncluded() {
        return ToutiaoManagerHolder.isSDKIncluded();
    }

    @Override
    public void load(final @NonNull Activity activity) {
        String thirdAppKey = getThirdAppKey();
        String thirdBlockId = getThirdBlockId();
        // Goes on only when both the app key and the block id are non-empty; otherwise the else
        // branch reports LOAD_FAILED with both values in the message.
        if (!(TextUtils.isEmpty(getThirdAppKey())
                || TextUtils.isEmpty(getThirdBlockId()))) {
            LogUtil.d(TAG, String.format("[Toutiao2] Load banner ad tpAppKey=%s, tpBlockId=%s",
                    thirdAppKey, thirdBlockId));
            final Context context = activity.getApplicationContext();

            // Replaced on every load, so show() uses the newest activity for the dislike callback.
            mActivityRef = new WeakReference<Activity>(activity);

            // Set default values if params error
            if (mBannerWidth <= 0 || mBannerHeight <= 0) {
                // Example: setLoadParams() gave 300 by 0, so both values are replaced and the
                // request uses 320 by 50. The fields keep these defaults for later loads until
                // setLoadParams() runs again.
                mBannerWidth = DEFAULT_WIDTH;
                mBannerHeight = DEFAULT_HEIGHT;
            }
            LogUtil.d(TAG, "BannerWidth: " + mBannerWidth + ", BannerHeight: " + mBannerHeight);

            // Refresh life cycle
            refreshLifeCycle(PlatformStatusListener.LOAD_START);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String appName = PackageUtil.getAppName(context);
                    // With no manager the load fails without sending a request or reporting event
                    // 03.
                    mTTAdManager = ToutiaoManagerHolder.getInstance(getThirdAppKey(),
                            appName, context);
                    if (mTTAdManager != null) {
                        //step2:创建TTAdNative对象,用于调用广告请求接口
                        mTTAdNative = mTTAdManager.createAdNative(activity);

                        // One ad is requested, with the express size taken from the banner fields;
                        // the 640 by 320 image size and the user id are fixed.
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(getThirdBlockId()) //穿山甲代码位
                                .setSupportDeepLink(true)
                                .setAdCount(1)
                                .setExpressViewAcceptedSize(mBannerWidth, mBannerHeight)
                                .setImageAcceptedSize(640, 320)
                                .setUserID("user123")
                                .build();
                        //step4:请求广告，调用Native广告异步请求接口
                        mTTAdNative.loadBannerExpressAd(adSlot, new LoadListener());

                        // Uplog
                        reportEvent("03");
                    } else {
                        // refresh state
                        refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, "Ad platform is not available.");
                    }
                }
            });
        } else {
            String errorMsg = "NullParams : " + "[appKey=" + getThirdAppKey()
                    + "thirdBlockId=" + getThirdBlockId() + "]";
            LogUtil.w(errorMsg);
            // refresh state
            refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, errorMsg);
        }
    }

    @Override
    public String getDspName() {
        return "Toutiao";
    }

    @Override
    public String getDspVersion() {
        return "2.5.2.6";
    }


    private int getRealInterval() {
        // Clamps the configured milliseconds to 5000..120000 for the ad's slide interval: 2000
        // becomes 5000, 60000 stays 60000, and 200000 is capped at 120000.
        int configInterval = getExtraParams().getInterval();
        int realInterval = 5000;
        if (configInterval >= 5000) {
            realInterval = configInterval;
            if (realInterval > 120000) {
                realInterval = 120000;
            }
        }
        return realInterval;
    }

    @Override
    public void setLoadParams(com.valretix.ads.api.AdSlot params) {
        // The float sizes are cast to int, which drops the fraction, so 320.9 becomes 320; load()
        // replaces results of zero or less with the defaults.
        super.setLoadParams(params);
        mBannerWidth = (int) params.getExpressViewAcceptedWidth();
        mBannerHeight = (int) params.getExpressViewAcceptedHeight();
    }

    @Override
    public void show(@NonNull final ViewGroup contains, @NonNull final Activity activity) {
        // Check the ad status
        if (getStatus() != PlatformStatusListener.LOAD_SUCCESSFUL || mTTNativeBannerAd == null) {
            LogUtil.w(TAG, "AD is no ready, but call show");
            // refresh lifecycle
            refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "AD is no ready, but call show");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad can be set while rendering is unfinished or has failed, so the rendered
                // view is checked on its own here.
                if (mBannerView == null) {
                    LogUtil.w(TAG, "AD is ready, but view is null");
                    // refresh lifecycle
                    refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "AD is ready, but view is null");
                    return;
                }

                // If the activity is gone, no dislike callback is set, but the banner is still
                // shown.
                if (mActivityRef != null && mActivityRef.get() != null) {
                    mTTNativeBannerAd.setDislikeCallback(mActivityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            LogUtil.d(TAG, "close : " + value);
                            reportEvent("07");

                            // Clearing the caller's container removes the banner view before
                            // DISMISS is reported.
                            contains.removeAllViews();

                            // refresh lifecycle
                            refreshLifeCycle(PlatformStatusListener.DISMISS);
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.d(TAG, "onCancel");
                        }
                    });
                }
                reportEvent("14");
                // Earlier content is cleared, so the rendered view is the only child and fills
                // contains in both directions.
                contains.removeAllViews();
                contains.setVisibility(View.VISIBLE);
                contains.addView(mBannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT);
            }
        });
    }

    private class LoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            // Code 40018 gets an extra error line under its own tag; every error, that one
            // included, then reports LOAD_FAILED with the platform's message.
            if (code == 40018) {
                Log.e("tag_valretix", "Toutiao: The package names do not match." + message);
            }
            LogUtil.w(TAG, "onError, errorCode " + code + ", msg " + message);

            // refresh lifecycle
            refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> lst) {
            // A null or empty list counts as a failed load.
            if (lst == null || lst.size() == 0) {
                refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, "Ad load method is invoked, " +
                        "but ad data list is empty.");
                return;
            }
            // Only the first ad is used, which matches setAdCount(1) in the request.
            mTTNativeBannerAd = lst.get(0);
            // The slide interval is in milliseconds, clamped by getRealInterval().
            mTTNativeBannerAd.setSlideIntervalTime(getRealInterval());
            bindAdListener(mTTNativeBannerAd);
            startTime = System.currentTimeMillis();
            mTTNativeBannerAd.render();
        }

    }


}

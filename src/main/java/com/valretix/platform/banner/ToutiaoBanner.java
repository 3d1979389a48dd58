/*
 * Loads a Toutiao banner through the older banner request and shows the platform's own banner
 * view. load() checks the keys and reports 03 and LOAD_START. Then, on the UI thread, it requests
 * one banner, and the banner's arrival marks LOAD_SUCCESSFUL, with no render step. show() gets the
 * banner view, installs the click, show and dislike listeners, sets the slide interval and puts
 * the view into the caller's container. The isShow flag makes each show() report its display only
 * once.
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
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.common.utils.ScreenUtil;
import com.valretix.platform.core.PlatformStatusListener;
import com.valretix.platform.thirdparty.ToutiaoManagerHolder;

/**
 * 穿山甲的旧接口
 */
public class ToutiaoBanner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_" + ToutiaoBanner.class.getSimpleName();
    /**
     * The banner delivered by onBannerAdLoad; show() takes its view from here.
     */
    private TTBannerAd mTTBannerAd;
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    /**
     * Both sizes are computed in load() from the screen width and are only logged; the request
     * uses a fixed 640 by 100 image size.
     */
    private int mBannerWidth;
    private int mBannerHeight;
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 100;
    /**
     * 标志位
     */
    private boolean isShow = false;

    @Override
    public boolean isSDKIncluded() {
        return ToutiaoManagerHolder.isSDKIncluded();
    }

    @Override
    public void load(@NonNull final Activity activity) {
        // A missing app key or block id fails the load before event 03 or LOAD_START is reported.
        if (TextUtils.isEmpty(getThirdAppKey())
                || TextUtils.isEmpty(getThirdBlockId())) {
            String errorMsg = "NullParams : " + "[appKey=" + getThirdAppKey()
                    + "thirdBlockId=" + getThirdBlockId() + "]";
            LogUtil.w(errorMsg);
            // refresh state
            refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, errorMsg);
            return;
        }
        reportEvent("03");
        refreshLifeCycle(PlatformStatusListener.LOAD_START);
        final Context context = activity.getApplicationContext();
        mBannerWidth = ScreenUtil.getScreenWidth(context);
        // The height is the width divided by 6.4 and truncated: a 1080 pixel wide screen gives
        // 168.75, stored as 168.
        mBannerHeight = (int) (mBannerWidth / 6.4f);

        LogUtil.e(TAG, "BannerWidth: " + mBannerWidth + ", BannerHeight: " + mBannerHeight);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appName = PackageUtil.getAppName(context);
                String appKey = getThirdAppKey();
                // The manager is shared through ToutiaoManagerHolder; when it is null the load
                // fails without a request.
                mTTAdManager = ToutiaoManagerHolder.getInstance(appKey, appName, context);
                if (mTTAdManager != null) {
                    //step2:创建TTAdNative对象,用于调用广告请求接口
                    mTTAdNative = mTTAdManager.createAdNative(activity);

                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(getThirdBlockId()) //穿山甲代码位
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setImageAcceptedSize(640, 100)
                            .setUserID("user123")
                            .build();

                    //step4:请求广告，调用Banner广告异步请求接口
                    mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                        @Override
                        public void onBannerAdLoad(final TTBannerAd ad) {
                            LogUtil.d(TAG, "onBannerAdLoad");
                            // The ad is stored before the success status is set, so it is in place
                            // by the time LOAD_SUCCESSFUL is reported.
                            mTTBannerAd = ad;
                            reportEvent("04");
                            refreshLifeCycle(PlatformStatusListener.LOAD_SUCCESSFUL);
                        }

                        @Override
                        public void onError(int code, String message) {
                            // Code 40018 gets an extra error line under its own tag; every error,
                            // that one included, reports LOAD_FAILED with the platform's message.
                            if (code == 40018) {
                                Log.e("tag_valretix", "Toutiao: The package names do not match." + message);
                            }
                            LogUtil.w(TAG, "onError, errorCode " + code + ", msg " + message);
                            // refresh state
                            refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, message);
                        }
                    });
                } else {
                    // refresh state
                    refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, "Ad platform is not available.");
                }
            }
        });
    }

    @Override
    public String getDspName() {
        return "Toutiao";
    }

    @Override
    public String getDspVersion() {
        return "2.5.2.6";
    }

    @Override
    public void show(@NonNull final ViewGroup contains, @NonNull final Activity activity) {
        // Check the ad status
        if (getStatus() != PlatformStatusListener.LOAD_SUCCESSFUL
                || mTTBannerAd == null) {
            LogUtil.w(TAG, "AD is no ready, but call show");
            // refresh lifecycle
            refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "AD is no ready, but call show");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A loaded ad may still have no view; in that case DISPLAY_FAILED is reported and
                // no listener is set.
                View bannerV = mTTBannerAd.getBannerView();
                if (bannerV == null) {
                    LogUtil.w(TAG, "AD is ready, but view is null");
                    // refresh lifecycle
                    refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "AD is ready, but view is null");
                    return;
                }
                // Report AD event
                reportEvent("14");
                // Reset on each show(), and set by the first onAdShow after it, so 05 and
                // DISPLAY_SUCCESSFUL are reported once per show() even if the platform calls
                // onAdShow again.
                isShow = false;
                // getRealInterval() clamps the configured value as it is, with no unit conversion.
                mTTBannerAd.setSlideIntervalTime(getRealInterval());
                mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.d(TAG, "onAdClicked, type is " + type);
                        // Report AD event
                        reportEvent("06");
                        // The ad is clicked
                        reportClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.d(TAG, "onAdShow, type is " + type);
                        // After the first one, onAdShow calls for this show() only log.
                        if (!isShow) {
                            // Report AD event
                            reportEvent("05");
                            isShow = true;
                            // refresh lifecycle
                            refreshLifeCycle(PlatformStatusListener.DISPLAY_SUCCESSFUL);
                        }
                    }
                });
                //设置dislike弹窗
                mTTBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    //用户选择不喜欢原因后，移除广告展示
                    public void onSelected(int position, String value) {
                        LogUtil.d(TAG, "close : " + value);
                        // Report AD event
                        reportEvent("07");
                        // Removes the banner from the caller's container once the user picks a
                        // dislike reason.
                        contains.removeAllViews();
                        // refresh lifecycle
                        refreshLifeCycle(PlatformStatusListener.DISMISS);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d(TAG, "onCancel");
                    }
                });
                // The listeners are set before the view is added, and the container is cleared
                // first so the banner view is its only child.
                contains.removeAllViews();
                contains.setVisibility(View.VISIBLE);
                contains.addView(bannerV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Clamps the configured interval, taken as it is, to 5..120: 3 becomes 5, 30 stays 30, and
     * 30000 becomes 120.
     */
    private int getRealInterval() {
        int configInterval = getExtraParams().getInterval();
        int realInterval = 5;
        if (configInterval >= 5) {
            realInterval = configInterval;
            if (realInterval > 120) {
                realInterval = 120;
            }
        }
        return realInterval;
    }
}

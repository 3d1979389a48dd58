/*
 * Adapts BannerView to the banner platform lifecycle. load() checks the app key and block id,
 * reports LOAD_START, builds the view and its listener once, sets the refresh interval and starts
 * loading. The listener turns view callbacks into lifecycle statuses and click reports. show()
 * proceeds only after LOAD_SUCCESSFUL and moves the loaded view into the given container.
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.adx.api.banner.BannerAdListener;
import com.valretix.adx.api.banner.BannerView;
import com.valretix.common.utils.LogUtil;
import com.valretix.platform.core.PlatformStatusListener;

import java.util.concurrent.TimeUnit;

public class AdxBannerAd extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_ValretixBannerAd";

    private BannerView mBannerView;

    /**
     * load() sets this flag and the first onAdLoaded after it clears it, so later refresh loads of
     * the same view do not report LOAD_SUCCESSFUL again. Volatile makes writes visible across
     * threads.
     */
    private volatile boolean isInLoadingProcess = false;

    @Override
    public String getDspName() {
        return "Valretix";
    }

    @Override
    public String getDspVersion() {
        return "4.7.5.0";
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    @Override
    public void load(@NonNull Activity activity) {
        // If either value is empty, the load fails at once, before LOAD_START, and no view is
        // created.
        if(TextUtils.isEmpty(getThirdAppKey()) || TextUtils.isEmpty(getThirdBlockId())){
            String errMsg = "NullParams : [appKey=" + getThirdAppKey() + "thirdBlockId=" + getThirdBlockId() + "]";
            LogUtil.w(errMsg);
            refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, errMsg);
            return;
        }
        isInLoadingProcess = true;
        refreshLifeCycle(PlatformStatusListener.LOAD_START);
        // The view and its listener are created once and reused by later load() calls, keeping the
        // activity and credentials from the first call.
        if(mBannerView == null) {
            mBannerView = new BannerView(activity, getThirdAppKey(), getThirdBlockId(), new BannerAdListener() {
                @Override
                public void onAdError(int errCode, String errorMsg) {
                    LogUtil.w(TAG, "[AdxBannerAd] #onAdError : errorCode=" + errCode + ",msg=" + errorMsg);
                    // An error from the view is reported as a display failure, not a load failure.
                    refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED);
                }

                @Override
                public void onAdClicked() {
                    LogUtil.d(TAG, "[AdxBannerAd] #onAdClicked ");
                    reportClick();
                }

                @Override
                public void onAdLoaded() {
                    LogUtil.d(TAG, "[AdxBannerAd] #onAdLoaded : " + isInLoadingProcess);
                    if (isInLoadingProcess) {
                        isInLoadingProcess = false;
                        refreshLifeCycle(PlatformStatusListener.LOAD_SUCCESSFUL);
                    }
                }

                @Override
                public void onAdShow() {
                  LogUtil.d(TAG, "[AdxBannerAd] #onAdShow ");
                  refreshLifeCycle(PlatformStatusListener.DISPLAY_SUCCESSFUL);
                }

                @Override
                public void onAdLoadFailed(int errCode, String errorMsg) {
                    LogUtil.w(TAG, "[AdxBannerAd] #onAdLoadFailed : errorCode=" + errCode + ",msg=" + errorMsg);
                    refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, String.format("[errCode=%s, errMsg=%s]", errCode, errorMsg));
                }
            });
        }
        // As GDTBanner does: the interval is in seconds, at least 5.
        mBannerView.setRefresh(Math.max(5, (int) TimeUnit.MILLISECONDS.toSeconds(getExtraParams().getInterval())));
        // The refresh set above converts the interval from milliseconds to whole seconds: 30000
        // gives 30, while 2000 or 0 give 2 or 0 and are raised to 5.
        mBannerView.loadAd();

    }

    @Override
    public void show(@NonNull ViewGroup container, @NonNull Activity activity) {
        // Calling show() before a successful load only records DISPLAY_FAILED and leaves the
        // container untouched.
        if(getStatus() != PlatformStatusListener.LOAD_SUCCESSFUL) {
            LogUtil.w(TAG, "[AdxBannerAd] #show: AD is no ready, but call show()");
            refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "AD is no ready, but call show()");
            return;
        }
        try{
            reportEvent("14");
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            // A view can have only one parent, so it is detached from any earlier container first;
            // without this, addView throws IllegalStateException.
            if (mBannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
            }
            container.addView(mBannerView);
        }catch (Throwable t){
            // Any error while placing the view, including one from reportEvent, becomes
            // DISPLAY_FAILED with its message.
            t.printStackTrace();
            LogUtil.w(TAG, "[AdxBannerAd] #show: Unknown error, " + t.getMessage());
            refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "Unknown error, " + t.getMessage());
        }
    }
}

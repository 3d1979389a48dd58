/*
 * Adapts the Baidu interstitial SDK to the InterstitialAdEventListener contract. preload validates
 * its inputs, then on the UI thread initialises the SDK controller and loads an InterstitialAd.
 * BaiduInsertListener moves mStatusCode to READY, FINISHED or FAILED and forwards each SDK event
 * to the stored listener under mOurBlockId. show succeeds only after a ready load and otherwise
 * reports SHOW_ERROR, and each stage also sends a report through reportEvent.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.thirdparty.BaiDuSDKController;

/**
 * The adapter of Baidu Interstitial
 */

public class BaiduInterstitial extends BaseInsertPlatform {

    private static String TAG = "ValretixAds_" + BaiduInterstitial.class.getSimpleName();
    private static String NAME = "Baidu";
    /**
     * Kept from preload, since show takes no listener. Events and failures after preload all go to
     * this listener.
     */
    private InterstitialAdEventListener mEventListener;
    private String mOurBlockId;
    /**
     * One status for the whole instance; getStatusCode ignores its block id argument.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private InterstitialAd mInterstitialAd;

    @Override
    public void preload(final Activity activity,
                        final String appKey,
                        final String thirdBlockId,
                        final String appSecret,
                        String ourBlockId,
                        InterstitialAdEventListener listener) {
        LogUtil.i(TAG, "preload Baidu : [appkey = " + appKey + "thirdBlockId = " + thirdBlockId + "]");
        // Stored before validation so the helpers below can report failures to this listener and
        // block id.
        mEventListener = listener;
        mOurBlockId = ourBlockId;
        // 参数检查
        if (checkStringEmpty(mEventListener, mOurBlockId, PARAM_CODE_APPKEY, appKey)
                || checkStringEmpty(mEventListener, mOurBlockId, PARAM_CODE_THIRD_BLOCK_ID, thirdPartyBlockId)
                || isActivityNull(mEventListener, mOurBlockId, activity)) {
            // Each helper already calls onAdFailed itself, and || stops at the first failure. For
            // example, an empty appKey yields one CONFIG_ERROR, and the activity is never checked.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            return;
        }

        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        reportEvent("03");
        // 拉广告
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Setup, creation and loading all run on the UI thread, and the result arrives
                // only through BaiduInsertListener.
                BaiDuSDKController.getInstance().init(activity, appKey);

                mInterstitialAd = new InterstitialAd(activity, thirdPartyBlockId);
                mInterstitialAd.setListener(new BaiduInsertListener());
                mInterstitialAd.loadAd();

            }
        });

    }

    @Override
    public void show(final Activity activity, String thirdBlockId, final String ourBlockId) {
        LogUtil.i(TAG, "Baidu show : " + ourBlockId);
        // Overwrites the stored block id, so later callbacks and reports use the id passed to
        // show.
        mOurBlockId = ourBlockId;
        if (activity == null) {
            // This class's callbackFailed also marks the instance FAILED.
            callbackFailed(mEventListener, mOurBlockId, ValretixAdsError.SHOW_ERROR, "Activity is null");
        } else {
            // 展现广告
            reportEvent("14");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked when the runnable runs on the UI thread, not when show
                    // is called.
                    if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
                        mInterstitialAd.showAd(activity);
                    } else {
                        LogUtil.w(TAG, "No ready but call show()");
                        callbackFailed(mEventListener, mOurBlockId, ValretixAdsError.SHOW_ERROR, "No ready but call show()");
                    }
                }
            });
        }
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return BaiDuSDKController.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    /**
     * Unlike the base class helper, this one also sets FAILED. The base helpers used by preload do
     * not, which is why preload sets FAILED itself.
     */
    private void callbackFailed(InterstitialAdEventListener eventListener, String ourBlockId, ValretixAdsError error,
            String msg) {
        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        if (eventListener != null) {
            eventListener.onAdFailed(ourBlockId, error, msg);
        }
    }

    private class BaiduInsertListener implements InterstitialAdListener {

        @Override
        public void onAdClick(InterstitialAd interstitialAd) {
            LogUtil.i(TAG, "onAdClick");
            reportEvent("06");
            if (mEventListener != null) {
                mEventListener.onAdClick(mOurBlockId);
            }
        }

        @Override
        public void onAdDismissed() {
            LogUtil.i(TAG, "onAdDismissed");
            reportEvent("07");
            // Dismissal is the only place this class sets FINISHED.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            if (mEventListener != null) {
                mEventListener.onAdClose(mOurBlockId);
            }
        }

        @Override
        public void onAdFailed(String message) {
            LogUtil.w(TAG, "onAdFailed : " + message);
            // SDK failures become THIRD_PARTY_ERROR with the SDK's message and mark the instance
            // FAILED.
            callbackFailed(mEventListener, mOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR, message);
        }

        @Override
        public void onAdPresent() {
            LogUtil.i(TAG, "onAdPresent");
            reportEvent("05");
            if (mEventListener != null) {
                mEventListener.onAdShow(mOurBlockId, NAME);
            }
        }

        @Override
        public void onAdReady() {
            LogUtil.i(TAG, "onAdReady");
            reportEvent("04");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
            if (mEventListener != null) {
                mEventListener.onCacheReady(mOurBlockId);
            }
        }

    }

    private void reportEvent(String eventCode) {
        String dspId = "Baidu";
        // Only a price level above zero is appended: level 2 gives Baidu2, while 0 or a negative
        // level leaves Baidu.
        if (platformPriceLevel > 0) {
            dspId = dspId + platformPriceLevel;
        }

        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setBlockId(mOurBlockId)
                .setEventType(eventCode)
                .setDspId(dspId)
                .setDspVersion("5.8.1");
        ReportHelper.getInstance().reportInterstitial(builder);
    }

}

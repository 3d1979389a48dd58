/*
 * Adapts the GDT splash SDK to the shared SplashAdListener contract. preload validates the
 * activity, the keys, both block ids and that setAdContainer was called, then marks LOADING and
 * reports. On the main thread it then builds a SplashAD, using the skip-view variant when one is
 * set, preloads it, and sets READY with onAdsReady. show posts fetchAndShowIn into mAdContainer,
 * or reports a dismissal with reason 2 if no SplashAD exists. adListener turns SDK callbacks into
 * report events and listener calls. Callers set the container and optional skip view before
 * preload, and call preload before show.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.thirdparty.GDTAdHolder;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通平台的开屏广告
 */
public class GDTSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_GDTSplash";
    /**
     * Base of the DSP id sent with every report.
     */
    private static final String NAME = "GDT";
    /**
     * Sent as the DSP version with every report.
     */
    private static final String VERSION = "4.110.980";
    /**
     * 开屏广告拉取超时参数
     */
    private static final int DELAY_TIMEOUT = 0;
    /**
     * INIT until preload passes its checks, then LOADING, then READY once preLoad has been called;
     * any failure sets FAILED.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    /**
     * Kept for the runnable posted by preload, which runs later on the main thread.
     */
    private Activity mActivity;

    private SplashAdListener mSplashAdListener;
    private SplashAD mGDTSplashAD;
    private String mAppKey = "";
    private String mThirdBlockId = "";
    private String mOurBlockId = "";
    /**
     * Main-thread handler; it is never nulled, so show and setSkipView can always post to it.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public GDTSplash() {
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return GDTAdHolder.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    /**
     * Status becomes FAILED even when no listener is registered.
     */
    private void callbackFailed(String ourBlockId, int errorCode, String errorMsg) {
        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsFailure(ourBlockId, errorCode, errorMsg);
        }
    }

    /**
     * 判断参数是否非法
     *
     * @param activity      应用上下文
     * @param appKey        第三方平台appKey
     * @param thirdBlockId  第三方广告平台广告位id
     * @param ourBlockId    作为错误回调的标记
     * @return  true:合法 false:非法
     */
    private boolean isParamsLegal(Activity activity, String appKey, String thirdBlockId, String ourBlockId){
        // Checks run in order and the first failure wins; every case reports code 10002.
        if (activity == null) {
            callbackFailed(ourBlockId, 10002, "Activity is null");
            return false;
        } else if (TextUtils.isEmpty(appKey)) {
            callbackFailed(ourBlockId, 10002, "appKey is null");
            return false;
        } else if (TextUtils.isEmpty(thirdBlockId)) {
            callbackFailed(ourBlockId, 10002, "thirdBlockId is null");
            return false;
        } else if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.w(TAG, "The param ourBlockId is empty.");
            callbackFailed(ourBlockId, 10002, "The param ourBlockId is error.");
            return false;
        }
        return true;
    }

    @Override
    public void preload(Activity activity, String appKey, String appSecret,
                        String thirdPartyBlockId, String ourBlockId, SplashAdListener splashAdListener) {
        mSplashAdListener = splashAdListener;
        // Set before validation so reports and SDK callbacks always get a non-null id, "" when
        // null was passed.
        mOurBlockId = (ourBlockId == null ? "" : ourBlockId);

        LogUtil.i(TAG, "GDTSplash preload: [appKey=" + appKey + ",thirdBlockId=" + thirdPartyBlockId + "]");
        if (!isParamsLegal(activity, appKey, thirdPartyBlockId, ourBlockId)) {
            return;
        }

        // Checked here because show renders into mAdContainer, so setAdContainer must be called
        // before preload.
        if (mAdContainer == null) {
            callbackFailed(ourBlockId, 10002,
                    "Ad container is null. [The current activity may be destroyed.]");
            return;
        }

        mActivity = activity;
        mAppKey = appKey;
        mThirdBlockId = thirdPartyBlockId;
        mOurBlockId = (ourBlockId == null ? "" : ourBlockId);
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;

        reportEvent("03");

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The skip view is handed to the SDK only if it was set before this runnable runs.
                if(mSkipView != null) {
                    mGDTSplashAD = new SplashAD(mActivity, mSkipView, mAppKey, mThirdBlockId,
                            adListener, DELAY_TIMEOUT);
                } else {
                    mGDTSplashAD = new SplashAD(mActivity, mAppKey, mThirdBlockId,
                            adListener, DELAY_TIMEOUT);
                }
                // READY is set as soon as preLoad returns, not from any SDK callback.
                mGDTSplashAD.preLoad();

                //更新广告状态已加载完毕
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsReady(mOurBlockId);
                }
            }
        });
    }

    @Override
    public void show(ViewGroup contentView, final String thirdPartyBlockId, final String ourBlockId) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGDTSplashAD != null) {
                    mGDTSplashAD.fetchAndShowIn(mAdContainer);
                    reportEvent("14");

                } else {
                    Log.e(TAG, "Unknown error: The splash AD object is null.");
                    if (mSplashAdListener != null) {
                        // Reason 2 marks this path apart from the normal dismissal, which passes
                        // 0.
                        mSplashAdListener.onAdsDismissed(ourBlockId, 2);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setSkipView(final View skipView) {
        super.setSkipView(skipView);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // A GONE skip view becomes INVISIBLE, so it takes layout space but stays hidden
                // until onADPresent makes it VISIBLE.
                if (skipView != null && skipView.getVisibility() == View.GONE) {
                    skipView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void reportCloseSplashAd() {
        reportEvent("07");
    }

    private void reportEvent(String eventType) {
        // For example, price level 2 gives "GDT2" and level 0 gives "GDT".
        String dspId = NAME;
        if (platformPriceLevel > 0) {
            dspId += platformPriceLevel;
        }
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType).setDspId(dspId).setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportSplash(builder);
    }

    /**
     * Created with the instance, so it already exists when preload's runnable passes it to
     * SplashAD.
     */
    private SplashADListener adListener = new SplashADListener() {

        @Override
        public void onADPresent() {
            LogUtil.d(TAG, "onADPresent");
            reportEvent("04");
            reportEvent("05");

            // Shows the skip view that setSkipView left INVISIBLE.
            if (mSkipView != null) {
                mSkipView.setVisibility(View.VISIBLE);
            }
            if(mSplashAdListener != null) {
                mSplashAdListener.onAdsPresent(mOurBlockId);
            }

        }

        @Override
        public void onADDismissed() {
            // Normal dismissal with reason 0; mStatusCode is left as it was.
            LogUtil.d(TAG, "onADDismissed");
            reportEvent("07");
            if(mSplashAdListener != null) {
                mSplashAdListener.onAdsDismissed(mOurBlockId, 0);
            }

        }

        @Override
        public void onADClicked() {
            LogUtil.d(TAG, "onADClicked");
            reportEvent("06");
            if(mSplashAdListener != null) {
                mSplashAdListener.onAdsClick(mOurBlockId);
            }

        }

        @Override
        public void onADTick(long millisUntilFinished) {
            // Ticks from the SDK are passed to the caller unchanged.
            LogUtil.v(TAG, "onADTick: "+millisUntilFinished);
            if(mSplashAdListener != null){
                mSplashAdListener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtil.d(TAG, "onNoAD: "+adError.getErrorCode()+"   "+adError.getErrorMsg());
            // No-ad results use code 10001 with the SDK message prefixed, unlike the 10002
            // parameter failures.
            callbackFailed(mOurBlockId, 10001,
                    "GDT, onNoAd errorMsg-->" + adError.getErrorMsg());
        }

        @Override
        public void onADExposure() {
            // Exposure is only logged; no report or listener call follows.
            LogUtil.d(TAG, "GDT splash ad on exposure.");
        }

    };


}

/*
 * Adapts the Baidu splash SDK to the shared SplashAdListener contract. preload only checks that
 * appKey and the Baidu block id are present. It then marks the ad READY and calls onAdsReady at
 * once, and starts SDK init on the main thread. show later builds the SplashAd on the main thread
 * with an inner BaiduSplashListener, which turns SDK callbacks into report events, mStatus changes
 * and listener calls. When a skip view is set, a local countdown started on present forwards
 * ticks. A skip click or the end of the countdown ends the ad through the same onAdDismissed path.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.helper.WorkCountDownTimer;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.thirdparty.BaiDuSDKController;

/**
 * 百度平台的开屏广告
 */
public class BaiduSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_" + BaiduSplash.class.getSimpleName();
    /**
     * Length in milliseconds of the local countdown, which only runs when a skip view exists; it
     * is stepped every TIME_COUNT_DOWN_INTERVAL (500 ms).
     */
    private static final long TIME_AD_SHOWING = 4800;

    /**
     * Created only inside the runnable posted by show, so it is null before show runs and again
     * after onDestroy.
     */
    private SplashAd mSplashAd;
    // 广告状态，0.默认 2.已加载完毕(onAdsReady) 3.展示结束(onAdDismissed) 4.失败
    private int mStatus = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Main-thread handler; onDestroy nulls it, and preload and show recreate it lazily so they
     * still work after a destroy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only assigned once an ad is presented while a skip view is set.
     */
    private WorkCountDownTimer mCountDownTimer;
    private static final long TIME_COUNT_DOWN_INTERVAL = 500;
    /**
     * Caller's listener from preload; it may be null, so every forward checks it first.
     */
    private SplashAdListener mSplashAdListener;
    /**
     * Caller's block id, echoed in every callback and report; preload sets it before validation so
     * failure callbacks carry it, and show overwrites it.
     */
    private String mOurBlockId;
    /**
     * A new instance per show; the skip click and the timer's onFinish also call it, so every
     * dismiss route runs the same reporting and status code.
     */
    private BaiduSplashListener mBaiduSplashListener;

    /**
     * READY and onAdsReady fire before SDK init is even posted, so READY here means only that both
     * parameters were present; nothing is fetched until show.
     */
    @Override
    public void preload(final Activity activity, final String appKey, String appSecret,
                        String thirdPartyBlockId, String ourBlockId, SplashAdListener splashAdListener) {
        LogUtil.i(TAG, "BaiduSplash preload: [appKey=" + appKey + ",blockId=" + thirdPartyBlockId + "]");
        mSplashAdListener = splashAdListener;
        mOurBlockId = ourBlockId;
        // isEmpty already reports the failure (FAILED status, code 10002), so the caller only
        // returns; appKey is checked first, so only the first missing value is reported.
        if (isEmpty(appKey, "appKey")) {
            return;
        }
        if (isEmpty(thirdPartyBlockId, "blockId")) {
            return;
        }
        mStatus = ValretixAdsConfig.STATUS_CODE_READY;
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsReady(mOurBlockId);
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // On the main thread init runs directly; from any other thread it is posted to the main
        // looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BaiDuSDKController.getInstance().init(activity, appKey);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaiDuSDKController.getInstance().init(activity, appKey);
                }
            });
        }
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatus;
    }

    @Override
    public boolean isSDKIncluded() {
        return BaiDuSDKController.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    /**
     * Pending runnables are removed first so a queued show runnable cannot build a SplashAd after
     * this point; then the timer stops and the SDK ad is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        stopCountDownTimer();
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
    }

    @Override
    public void setSkipView(final View skipView) {
        super.setSkipView(skipView);
        if (skipView != null) {
            // A fresh main-thread handler is used because mHandler may have been nulled by
            // onDestroy.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.d(TAG, "Splash skip view is on clicked.");
                            // Before show has run mBaiduSplashListener is null, so a click then
                            // does nothing.
                            if (mBaiduSplashListener != null) {
                                mBaiduSplashListener.onAdDismissed();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void reportCloseSplashAd() {
        reportEvent("07");
    }

    /**
     * Returns true for null or ""; as a side effect it logs and sends failure code 10002 naming
     * targetName.
     */
    private boolean isEmpty(String target, String targetName) {
        boolean isEmpty = false;
        if (TextUtils.isEmpty(target)) {
            String emptyLogger = LogMsgConstants.getParameterEmptyLogger(targetName);
            LogUtil.w(TAG, emptyLogger);
            callbackFailed(mSplashAdListener, mOurBlockId, 10002, emptyLogger);
            isEmpty = true;
        }
        return isEmpty;
    }

    private void callbackFailed(SplashAdListener listener, String ourBlockId,
                                int errorCode, String errorMsg) {
        // Status becomes FAILED even when no listener is registered.
        mStatus = ValretixAdsConfig.STATUS_CODE_FAILED;
        if (listener != null) {
            listener.onAdsFailure(ourBlockId, errorCode, errorMsg);
        }
    }

    private void reportEvent(String eventType) {
        // The price level is appended only when positive, e.g. level 3 gives "Baidu3" and level 0
        // gives "Baidu".
        String dspId = "Baidu";
        if (platformPriceLevel > 0) {
            dspId += platformPriceLevel;
        }
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType).setDspId(dspId).setDspVersion("5.8.1")
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportSplash(builder);
    }

    /**
     * 倒计时
     */
    private void startCountDownTimer() {
        // Without a skip view no timer runs and no ticks reach the caller.
        if (mSkipView != null) {
            mCountDownTimer = new WorkCountDownTimer(TIME_AD_SHOWING, TIME_COUNT_DOWN_INTERVAL,
                    new WorkCountDownTimer.CountDownListener() {
                @Override
                public void onFinish() {
                    // Ending the countdown goes through onAdDismissed so status, reporting and
                    // timer stop happen in one place.
                    if (mBaiduSplashListener != null) {
                        mBaiduSplashListener.onAdDismissed();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onTick(millisUntilFinished);
                    }
                }
            });
            mCountDownTimer.start();
        }
    }

    private void stopCountDownTimer() {
        // Does nothing when no timer was ever started; the quit timer stays referenced.
        if (mCountDownTimer != null) {
            mCountDownTimer.quit();
        }
    }

    @Override
    public void show(final ViewGroup contentView, final String blockId, String ourBlockId) {
        LogUtil.i(TAG, "show:" + ourBlockId);
        mOurBlockId = ourBlockId;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // The listener is created before the post so a skip click arriving before the runnable
        // runs already has a target.
        mBaiduSplashListener = new BaiduSplashListener();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reportEvent("03");
                SplashAd.setMaxVideoCacheCapacityMb(30);
                // The SDK ad is built inside the posted runnable, on the main thread, with the
                // container's own context; blockId here is the Baidu block id.
                mSplashAd = new SplashAd(contentView.getContext(), contentView,
                        mBaiduSplashListener, blockId, true);
            }
        });
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(null);
    }

    @Override
    public void onResume() {

    }

    private class BaiduSplashListener implements com.baidu.mobads.SplashAdListener {

        /**
         * Reached from the SDK, the skip click or the timer's onFinish; each call reports, sets
         * FINISHED and notifies with reason 0 again.
         */
        @Override
        public void onAdDismissed() {
            LogUtil.i(BaiduSplash.TAG, "onAdDismissed : ");
            reportEvent("07");
            mStatus = ValretixAdsConfig.STATUS_CODE_FINISHED;
            stopCountDownTimer();
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsDismissed(mOurBlockId, 0);
            }
        }

        @Override
        public void onAdFailed(String s) {
            LogUtil.w(BaiduSplash.TAG, "onAdFailed : " + s);
            stopCountDownTimer();
            // Failures from the SDK use code 10001, unlike parameter failures, which use 10002.
            callbackFailed(mSplashAdListener, mOurBlockId, 10001, s);
        }

        @Override
        public void onAdPresent() {
            LogUtil.i(BaiduSplash.TAG, "onAdPresent");
            // Three report events are sent in this order, then the countdown starts before the
            // caller is told the ad is present.
            reportEvent("04");
            reportEvent("14");
            reportEvent("05");
            startCountDownTimer();
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsPresent(mOurBlockId);
            }
        }

        @Override
        public void onAdClick() {
            LogUtil.i(BaiduSplash.TAG, "onAdClick");
            reportEvent("06");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsClick(mOurBlockId);
            }
        }
    }
}

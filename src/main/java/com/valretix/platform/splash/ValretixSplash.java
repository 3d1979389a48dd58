/*
 * Adapts an ad-exchange splash strategy to the platform's splash interface. preload() only
 * validates and stores its arguments, sets the status to READY and fires onAdsReady; no ad is
 * fetched there. show() binds a SplashAdxStrategy to the stored activity and the given container,
 * sends a report event, then requests exchange config. When the config holds an ad, that ad is
 * reported and handed to the strategy to download and display. preload() must succeed before
 * show(), because show() relies on the stored keys, block ids and listener.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adx.SplashAdxStrategy;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;

import java.lang.ref.WeakReference;

/**
 * 开屏对接通用SDK封装类 - 目前是对接 ValretixAdx SDK
 *
 */
@SuppressWarnings({"unused"})
public class ValretixSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_ValretixSplash";
    public static final String NAME = "Valretix";
    public static final String VERSION = "4.7.5.0";
    public static final String CLASS_NAME = "com.valretix.platform.splash.ValretixSplash";
    // These ids start empty, so a failure raised from show() before a successful preload() reports
    // an empty block id.
    private String mOurBlockId = "";
    private String mBlockId = "";
    private String mAppKey = "";
    // Held weakly so this object does not keep the activity alive; show() fails with 10001 if the
    // referent has been collected.
    private WeakReference<Activity> mActivity;
    // Set only by onDestroy() and read only in the log line of downloadAd().
    private volatile boolean isActivityDestroyed;//当前activity是否已经销毁，需要加同步
    private SplashAdListener mSplashAdListener;
    private MGAdListener mInnerAdListener;
    private SplashAdxStrategy mSplashAdxStrategy;
    // Starts at INIT and becomes READY only when preload() passes every check; getStatusCode()
    // returns it whatever blockId is asked for.
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public int getStatusCode(String blockId) {
        return mStatusCode;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isSDKIncluded() {
        // 因为 ValretixAdx Android SDK 已经集成了的缘故，这里返回了 true 。
        return true;
    }

    @Override
    public void onDestroy() {
        // Clearing the strategy here makes a config result that arrives later fail in downloadAd()
        // instead of drawing into a dead activity.
        mActivity = null;
        isActivityDestroyed = true;
        if (null != mSplashAdxStrategy) {
            mSplashAdxStrategy.onDestroy();
            mSplashAdxStrategy = null;
        }
    }

    @Override
    public void onPause() {
        if (mSplashAdxStrategy != null) {
            mSplashAdxStrategy.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mSplashAdxStrategy != null) {
            mSplashAdxStrategy.onResume();
        }
    }

    @Override
    public void preload(Activity activity, String appKey, String appId, String blockId, String ourBlockId, SplashAdListener listener) {
        // Stored before any check so that later show() failures reach the same listener even if
        // this preload fails.
        mSplashAdListener = listener;
        if (null == activity) {
            if (null != listener) {
                listener.onAdsFailure(ourBlockId, 10002, "Activity is null.");
            }
            return;
        }
        mActivity = new WeakReference<>(activity);
        if (TextUtils.isEmpty(appKey)) {
            if (null != listener) {
                listener.onAdsFailure(ourBlockId, 10002, "App key is null.");
            }
            return;
        }
        mAppKey = appKey;
        if (TextUtils.isEmpty(blockId)) {
            if (null != listener) {
                listener.onAdsFailure(ourBlockId, 10002, "Third-party blockId is null.");
            }
            return;
        }
        mBlockId = blockId;
        if (TextUtils.isEmpty(ourBlockId)) {
            if (null != listener) {
                listener.onAdsFailure(ourBlockId, 10002, "BlockId is null.");
            }
            return;
        }
        mOurBlockId = ourBlockId;
        LogUtil.i(TAG, "ValretixSplash preload: " + appKey + "   " + blockId + "   " + ourBlockId);
        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
        if (null != listener) {
            listener.onAdsReady(mOurBlockId);
        }
    }

    @Override
    public void show(ViewGroup container, String appKey, String blockId) {
        LogUtil.i(TAG, "ValretixSplash show: " + container + " " + appKey + " " + blockId);
        // The strategy is built once and reused by later show() calls; onDestroy() clears it, so a
        // show() after that builds a new one only if an activity is still stored.
        if (null == mSplashAdxStrategy) {
            Activity activity = null == mActivity ? null : mActivity.get();
            if (null == activity) {
                if (null != mSplashAdListener) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10001, "The current activity may be destroyed.");
                }
                return;
            }
            mInnerAdListener = new MGAdListener(mSplashAdListener);
            // The container is bound only when the strategy is first built, so a container passed
            // to a later show() is ignored while the strategy exists.
            mSplashAdxStrategy = new SplashAdxStrategy(activity, container, mBlockId, mInnerAdListener);
        }
        // Sent on every show() call, before the config request and whatever its outcome.
        reportEvent("14");
        loadAdxConfig();
    }

    private void loadAdxConfig() {
        // Both outcomes end in exactly one callback: a failure to the outer listener, or a
        // hand-off to downloadAd().
        final AdxConfigRequestListener listener = new AdxConfigRequestListener() {
            @Override
            public void onError(final int errorCode, final String message) {
                LogUtil.w(TAG, String.format("Failed to load ValreTix-Adx splash config [code=%s, msg=%s]",
                        errorCode, message));
                if (null != mSplashAdListener) {
                    // Config errors report code 10001 with the error code appended to the message.
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10001, "Adx splash ads config error!" + errorCode);
                }
            }

            @Override
            public void onFinished(String adType) {
                // Reads back the config stored under the same type (4) that loadAdxConfig requests
                // below.
                AdData adData = ADXConfigManager.getInstance().getConfigData(4);
                // Only the first ad info is used; missing data, a null list, an empty list or a
                // null first entry all fall through to the generic config failure.
                if (adData != null && adData.getAdInfos() != null && adData.getAdInfos().size() > 0) {
                    AdData.AdInfo adInfo = adData.getAdInfos().get(0);
                    if (adInfo != null) {
                        AdxReportHelper.report(adInfo, adData.getBlockId(), "02");
                        downloadAd(adData);
                        return;
                    }
                }
                LogUtil.w(TAG, "Failed to load ValreTix-Adx splash config.");
                if (null != mSplashAdListener) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10001, "Adx splash ads config error!");
                }
            }
        };
        ADXConfigManager.getInstance().loadAdxConfig(4, mAppKey, mBlockId, listener);
    }


    // The strategy can be null here if onDestroy() ran between show() and the config callback.
    private void downloadAd(AdData adData) {
        //确保当前activity不能为销毁的
        if (null != mSplashAdxStrategy) {
            mSplashAdxStrategy.downloadAndShowAd(adData);
        } else {
            LogUtil.w(TAG, "The current activity may be destroyed. " + isActivityDestroyed);
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10001, "The current activity may be destroyed.");
            }
        }
    }

    private void reportEvent(String eventType) {
        // Each report carries this platform's NAME and VERSION and the caller's block id, not the
        // third-party one.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportSplash(builder);
    }

    // Handed to the strategy so its callbacks are logged and then forwarded to the caller's
    // listener; being static, it holds no reference to the enclosing object.
    static class MGAdListener implements SplashAdListener {
        SplashAdListener mSplashAdListener;

        MGAdListener(final SplashAdListener splashAdListener) {
            mSplashAdListener = splashAdListener;
        }

        @Override
        public void onAdsReady(String blockId) {
            // 就绪回调已在预加载时发出，这里只记录日志
            LogUtil.d(TAG, "onAdLoaded: " + blockId);
        }

        @Override
        public void onAdsPresent(String blockId) {
            LogUtil.d(TAG, "onAdDisplayed: " + blockId);
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsPresent(blockId);
            }
        }

        @Override
        public void onAdsFailure(String blockId, int errorCode, String message) {
            LogUtil.d(TAG, "onAdsFailure: " + blockId);
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsFailure(blockId, errorCode, message);
            }
        }

        @Override
        public void onAdsDismissed(String blockId, int code) {
            LogUtil.d(TAG, "onAdsDismissed: " + blockId);
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsDismissed(blockId, code);
            }
        }

        @Override
        public void onAdsClick(String blockId) {
            LogUtil.d(TAG, "onAdClicked: " + blockId);
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsClick(blockId);
            }
        }

        @Override
        public void onAdSkip(long finish) {
            LogUtil.d(TAG, "onAdSkip: " + finish);
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdSkip(finish);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}

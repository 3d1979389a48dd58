/*
 * Wraps a native ad from AdxAdNativeSDK as an interstitial drawn with an HTML template that is
 * downloaded separately. preload checks the config, reads time and htmlUrl from the blockIdConfig
 * JSON, then starts the ad load and the template fetch side by side. The flags adReady and
 * htmlReady record each half, and whichever half finishes second sets status READY and reports
 * event 04. show packs the cached ad fields, the template path, time, score and action into a
 * NativeCustomBean for InterstitialNativeManager and forwards its callbacks to the SDK and to the
 * outer listener.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.adx.AdxAdNativeSDK;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Valretix_YSInterstitial extends BaseInsertPlatform {

    public static final String NAME = "Valretix_YS";

    public static final String CLASS_NAME = "com.valretix.platform.interstitial.Valretix_YSInterstitial";

    private static final String TAG = "ValretixAds_Valretix_YSInterstitial";

    public static final String VERSION = "4.7.5.0";

    /**
     * Moves from INIT to LOADING in preload, to READY once both halves are done, to FAILED on any
     * reported error, and to FINISHED once shown.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    /**
     * Caller-side id used in reports and outer callbacks; preload sets it only after every check
     * passes, so early failures pass the ourBlockId parameter directly.
     */
    private String mOurBlockId = "";

    /**
     * Key for reading the loaded ad back from NativeCacheManager in the SDK callback.
     */
    private String mBlockId = "";

    private AdxAdNativeSDK mAdxAdNativeSDK;

    private String mTime = "";

    private String mHtmlUrl = "";

    /**
     * Local template path given to the renderer; it is built with getFileNameByUrl, while the
     * download target uses getFileAllNameByUrl, so the two paths can differ.
     */
    private String mHtmlPath = "";

    private String mScore = "";

    private String mAction = "";

    /**
     * Cleared again in the show callback, so each preload must set both before the next READY.
     */
    private boolean htmlReady = false;
    private boolean adReady = false;

    private InterstitialAdEventListener mInterstitialAdEventListener;

    private NativeAdBean mNativeAdBean;

    private NativeAdBeanPro mNativeAdBeanPro;


    /**
     * Skips the network when the download target already exists and only unpacks it; otherwise it
     * starts a range download whose callbacks may run after preload has returned.
     */
    private void obtainHtmlTemplate() {
        String downloadHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH
                + IdsUtil.getFileAllNameByUrl(mHtmlUrl);
        File file = new File(downloadHtmlPath);

        mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);
        if (file.exists()) {
            htmlReady = true;
            // Unpacking runs on every call that finds the file, including files left from an
            // earlier load.
            IdsUtil.gunzip(mHtmlUrl);

            // On this path, if the ad arrived first, only the status and event 04 change, with no
            // listener callback.
            if (adReady) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                reportEvent("04");
            }
            return;
        }

        HttpHelper.getInstance().rangeDownload(mHtmlUrl, downloadHtmlPath, new DownloadListener() {

            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProcess(double progress, long downloadSize) {

            }

            // A failed download sets status 4 and reports the failure to the outer listener.
            @Override
            public void onDownloadFailed(String s) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INVALID_ARGUMENT, s);
                }
            }

            @Override
            public void onDownloadCompleted() {
                LogUtil.d(TAG, "onDownloadCompleted");
                htmlReady = true;
                IdsUtil.gunzip(mHtmlUrl);

                // Example order: the ad callback runs first, setting adReady while htmlReady is
                // false, so nothing happens there; this completion then sees adReady true and
                // declares READY.
                if (adReady) {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                    reportEvent("04");
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                    }
                }
            }
        });

    }

    /**
     * Every report carries the current mOurBlockId plus NAME and VERSION, so it should run after
     * mOurBlockId is set.
     */
    private void reportEvent(String eventType) {
        final ReportHelper.Builder builder = new ReportHelper.Builder().setEventType(eventType)
                .setBlockId(mOurBlockId)
                .setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportInterstitial(builder);
    }


    @Override
    public int getStatusCode(String blockId) {
        LogUtil.i(TAG, "Valretix_YSInterstitial getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    /**
     * Checks run in order: app key, block id, config string, JSON parse, htmlUrl. The listener is
     * stored first so that later asynchronous failures reach it.
     */
    @Override
    public void preload(Activity activity, String appKey, String blockId, String blockIdConfig, String ourBlockId,
                        final InterstitialAdEventListener listener) {
        mInterstitialAdEventListener = listener;
        if (TextUtils.isEmpty(appKey)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "Preload failure, Valretix app key is empty, please check the server config.");
            if (listener != null) {
                listener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, "App key is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(blockId)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "Preload failure, Valretix block id is empty, please check the server config.");
            if (listener != null) {
                listener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, "Third-party blockId is null.");
            }
            return;
        }
        // Stored before the config checks, so it is kept even when a later check returns.
        mBlockId = blockId;
        if (TextUtils.isEmpty(blockIdConfig)) {
            LogUtil.e(TAG, "Preload failure, Valretix app secret is empty, please check the server config.");
            if (listener != null) {
                listener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, "App secret is null.");
            }
            return;
        }
        try {
            // getString throws JSONException for a missing key as well as for bad JSON, so a
            // config without time or htmlUrl takes the same failure path.
            final JSONObject jsonObject = new JSONObject(blockIdConfig);
            mTime = jsonObject.getString("time");
            mHtmlUrl = jsonObject.getString("htmlUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT,
                        "App secret error.");
            }
            return;
        }

        if (TextUtils.isEmpty(mHtmlUrl)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "Preload failure, mHtmlUrl is empty, the server config may be error.");
            if (listener != null) {
                listener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, "HtmlUrl is null.");
            }
            return;
        }

        LogUtil.i(TAG, "Valretix_YSInterstitial preload: " + appKey + " " + blockId + " " + ourBlockId);

        mOurBlockId = ourBlockId;

        reportEvent("03");

        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        // The SDK object is built and initialised once and reused by later preloads. Its inner
        // listener reads fields rather than the parameters, so callbacks always use the newest
        // ids.
        if (mAdxAdNativeSDK == null) {
            mAdxAdNativeSDK = new AdxAdNativeSDK();
            mAdxAdNativeSDK.init(activity, appKey, blockId, new InterstitialAdEventListener() {
                @Override
                public void onAdFailed(String ourBlockId, ValretixAdsError error, String message) {
                    LogUtil.d(TAG, "onAdFailed:" + message);
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, error, message);
                    }
                }

                @Override
                public void onCacheReady(String cachedBlockId) {
                    LogUtil.d(TAG, "onCacheReady : " + cachedBlockId);
                    adReady = true;

                    // The ad is read from the shared cache under mBlockId rather than from the
                    // callback argument.
                    mNativeAdBeanPro = NativeCacheManager.getInstance().getNativeCache(mBlockId, "Valretix");
                    if (mNativeAdBean == null) {
                        mNativeAdBean = new NativeAdBean();
                    }

                    mNativeAdBean.platformName = NAME;
                    mNativeAdBean.desc = mNativeAdBeanPro.desc;
                    mNativeAdBean.iconUrl = mNativeAdBeanPro.iconUrl;
                    // Takes the first image, so the cached imageUrl list must hold at least one
                    // entry.
                    mNativeAdBean.imageUrl = mNativeAdBeanPro.imageUrl.get(0);
                    mNativeAdBean.title = mNativeAdBeanPro.title;
                    // For example, a score of 4.5 becomes the string "4.5" stored in mScore.
                    mScore = String.valueOf(mNativeAdBeanPro.score);
                    mAction = mNativeAdBeanPro.actionText;

                    if (htmlReady) {
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                        reportEvent("04");
                        if (mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                        }
                    }
                }

                @Override
                public void onAdShow(String mOurBlockId, String mBlockId) {
                    LogUtil.d(TAG, "onAdShow");
                }

                @Override
                public void onAdClick(String mOurBlockId) {
                    LogUtil.d(TAG, "onAdClick");
                }

                @Override
                public void onAdClose(String mOurBlockId) {
                    LogUtil.d(TAG, "onAdClose");
                }
            });
        }

        // The ad load and the template fetch both start here, and either may finish first.
        mAdxAdNativeSDK.loadAd();

        obtainHtmlTemplate();
    }

    /**
     * Needs a preload whose ad callback has run, since only that callback creates mNativeAdBean.
     */
    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Valretix_YSInterstitial show: " + ourBlockId);

        // An empty id keeps the one stored by preload.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // The id is written into the shared bean just before it is wrapped for display.
        mNativeAdBean.ourBlockId = mOurBlockId;

        reportEvent("14");

        NativeCustomBean nativeCustomBean = new NativeCustomBean(mOurBlockId, mNativeAdBean, mHtmlPath, mTime, mScore, mAction);

        InterstitialNativeManager.getInstance().showAd(activity, nativeCustomBean, new InterstitialAdEventListener() {
            @Override
            public void onAdFailed(String mOurBlockId, ValretixAdsError error, String message) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, error, message);
                }

            }

            @Override
            public void onAdShow(String mOurBlockId, String mBlockId) {
                LogUtil.d(TAG, "onAdShow");
                if (mAdxAdNativeSDK != null) {
                    mAdxAdNativeSDK.onAdExposure(mNativeAdBeanPro);
                }
                // Once shown, the ad is used up: the status becomes FINISHED and both flags are
                // cleared, so a new preload is needed before another show.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                adReady = false;
                htmlReady = false;
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdShow(mOurBlockId, mBlockId);
                }
            }

            @Override
            public void onAdClick(String mOurBlockId) {
                LogUtil.d(TAG, "onAdClick");
                // Clicks use the manager's current activity rather than the one passed to show,
                // and the SDK click is skipped when that activity is null or finishing, although
                // the listener is still told.
                Activity activity = InterstitialNativeManager.getInstance().getActivity();

                if (mAdxAdNativeSDK != null && activity != null && !activity.isFinishing()) {
                    mAdxAdNativeSDK.onAdClick(activity, mNativeAdBeanPro);
                }

                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClick(mOurBlockId);
                }
            }

            @Override
            public void onAdClose(String mOurBlockId) {
                LogUtil.d(TAG, "onAdClose");
                // The close is passed to the SDK first and then to the outer listener.
                if (mAdxAdNativeSDK != null) {
                    mAdxAdNativeSDK.onAdClose(mNativeAdBeanPro);
                }
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClose(mOurBlockId);
                }
            }

            // Readiness is decided in preload, so the display manager's cache signal is ignored.
            @Override
            public void onCacheReady(String mOurBlockId) {
            }
        });
    }
}

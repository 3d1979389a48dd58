/*
 * Singleton that loads, caches and shows one video ad and relays its events to an AdxAdListener.
 * init stores the app key, a weak activity and the application context, and registers the instance
 * in ClientProperties.sdkMap. loadAd fetches config through ADXConfigManager, reports stage "02"
 * and passes the first AdInfo to downloadAd, which asks AdxCacheManager for the assets and calls
 * onAdLoaded when they arrive. show checks the network and getCacheReady, which looks for the
 * cached video and HTML files, then starts AdxVideoActivity. A connectivity broadcast passed to
 * onMessageReceived retries the load or the download.
 */
package com.valretix.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.parser.AdData;
import com.valretix.adx.cache.AdxCacheManager;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxAdListener;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.core.ClientProperties;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 这是adx sdk的接口层
 */
public class AdxAdVideoSDK {

    private static final String TAG = "ValretixAds_AdxAdVideoSDK";

    /**
     * Created lazily by getInstance. All callers share this one instance, so mAdInfo and the
     * listener belong to whichever load or init ran last.
     */
    private static AdxAdVideoSDK INSTANCE;

    private AdxAdListener mAdxAdListener;
    private WeakReference<Activity> mActivity;
    private AdxConfigRequestListener mConfigRequestListener;
    /**
     * Ad from the latest downloadAd; getCacheReady derives the expected file names from it.
     */
    private AdData.AdInfo mAdInfo;

    private Context mAppContext;
    private String mAppKey;
    private boolean isInit;


    private AdxAdVideoSDK() {

    }

    /**
     * Takes the first AdInfo. When installDirectType is 1 and the non-empty package is already
     * installed, it fails with AD_INSTALLED and skips the download. Otherwise the assets are
     * fetched and the result reaches onAdLoaded or onAdFailed, with "" passed as the block id.
     */
    private void downloadAd(AdData adData) {
        mAdInfo = adData.getAdInfos().get(0);
        if (mAdInfo == null || mAdInfo.getBasicInfo() == null) {
            onAdFailed(mActivity.get(), "", ValretixAdsError.ADINFO_ERROR);
            return;
        }
        AdData.BasicInfo basicInfo = mAdInfo.getBasicInfo();

        int installDirectType = basicInfo.getInstallDirectType();
        final String packageName = basicInfo.getPackageName();

        if (installDirectType == 1 &&
                !TextUtils.isEmpty(packageName) &&
                ContextUtil.isApplicationInstalled(mAppContext, packageName)) {
            LogUtil.d(TAG, "The application " + packageName + " is already installed.");
            onAdFailed(mActivity.get(),"", ValretixAdsError.AD_INSTALLED);
        } else {
            AdxCacheManager.getInstance().startDownload(mAppContext, mAdInfo, new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadCompleted() {
                    onAdLoaded(mActivity.get(),"");
                }

                @Override
                public void onDownloadProcess(double percent, long currentSize) {

                }

                @Override
                public void onDownloadFailed(String errorMsg) {
                    LogUtil.d(TAG, "onDownloadFailed-->" + errorMsg);
                    onAdFailed(mActivity.get(), "", ValretixAdsError.IMAGE_DOWNLOAD_FAILED);
                }
            });
        }
    }

    /**
     * A static synchronized method locks AdxAdVideoSDK.class, the same monitor the inner block
     * takes. The null checks and the creation therefore run under one lock, and at most one
     * instance is built.
     */
    public static synchronized AdxAdVideoSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (AdxAdVideoSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdxAdVideoSDK();
                }
            }
        }
        return INSTANCE;
    }

    private void onAdLoaded(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdLoaded(activity, blockId);
        }
    }

    /**
     * Clears the old weak reference before replacing it, so later callbacks use the activity
     * passed to the latest show.
     */
    private void resetActivity(Activity activity) {
        if (mActivity != null) {
            mActivity.clear();
        }
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Ready only when mAdInfo has basic and extra info and both the video and HTML URLs are
     * non-empty. The file name is the text after the last "/", so "a/b/v.mp4" gives "v.mp4" under
     * AD_VIDEO_ROOT_PATH. If the HTML URL ends with ".zip", its file must also exist under
     * AD_HTML_ROOT_PATH; otherwise only the video file counts. Any exception yields false.
     */
    public boolean getCacheReady() {
        LogUtil.i(TAG, "----------AdxAdVideoSDK getCacheReady----------");
        boolean result = false;

        if (mAdInfo == null || mAdInfo.getBasicInfo() == null || mAdInfo.getExtraInfo() == null) {
            LogUtil.w(TAG, "ad config is null");
            return false;
        }

        String videoUrl = mAdInfo.getExtraInfo().getVideoUrl();
        String htmlUrl = mAdInfo.getExtraInfo().getHtmlUrl();

        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(htmlUrl)) {
            LogUtil.w(TAG, "videoUrl or htmlUrl is null");
            return false;
        }


        File videoFile;
        File htmlZipFile;

        try {
            String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
            videoFile = new File(ValretixAdsConfig.AD_VIDEO_ROOT_PATH + fileName);

            if (htmlUrl.endsWith(".zip")) {
                String zipFileName = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
                htmlZipFile = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + zipFileName);

                if (videoFile.exists() && htmlZipFile.exists()) {
                    result = true;
                }
            } else {
                result = videoFile.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        return result;
    }

    /**
     * A null activity or an empty app key reports onAdFailed and returns before any field except
     * the listener is updated, so an earlier init's activity and key remain. The empty-key case
     * reports BLOCKID_ERROR.
     */
    public void init(Activity activity, String appKey, AdxAdListener adxAdListener) {
        LogUtil.i(TAG, "----------AdxAdVideoSDK init----------");
        mAdxAdListener = adxAdListener;
        if (activity == null) {
            LogUtil.e(TAG, "activity error!!!");
            onAdFailed(null,"",ValretixAdsError.ACTIVITY_ERROR);
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            LogUtil.e(TAG, "ValretixAds adx the app key error!!!");
            onAdFailed(activity, "", ValretixAdsError.BLOCKID_ERROR);
            return;
        }

        mAppKey = appKey;
        mActivity = new WeakReference<>(activity);
        mAppContext = activity.getApplicationContext();
        // Registers this instance under "dspvideo" in the shared SDK map.
        ClientProperties.sdkMap.put("dspvideo", this);

        if (!isInit) {
            isInit = true;
        }
    }

    /**
     * Each call replaces mConfigRequestListener. A config error, or a config without a first
     * AdInfo, ends in onAdFailed with CONFIG_DATA_ERROR. The error path passes "" as the block id,
     * and the empty-config path passes the message.
     */
    public void loadAd() {
        mConfigRequestListener = new AdxConfigRequestListener() {
            @Override
            public void onError(int errorCode, String message) {
                LogUtil.w(TAG, "ValreTix-Adx load video ads config failed.");
                if (mAdxAdListener != null) {
                    mAdxAdListener.onAdFailed(mActivity.get(), "", ValretixAdsError.CONFIG_DATA_ERROR);
                }
            }

            @Override
            public void onFinished(String message) {
                AdData adData = ADXConfigManager.getInstance().getConfigData(1);
                if (adData != null &&
                        adData.getAdInfos() != null &&
                        adData.getAdInfos().size() > 0) {
                    AdData.AdInfo adInfo = adData.getAdInfos().get(0);
                    if (adInfo != null) {
                        AdxReportHelper.report(adInfo, adData.getBlockId(), "02");
                        downloadAd(adData);
                        return;
                    }
                }

                LogUtil.w(TAG, "ValreTix-Adx load video ads config failed.");
                if (mAdxAdListener != null) {
                    mAdxAdListener.onAdFailed(mActivity.get(), message, ValretixAdsError.CONFIG_DATA_ERROR);
                }
            }

        };

        ADXConfigManager.getInstance().loadAdxConfig(
                1, mAppKey, mConfigRequestListener);
    }

    protected void onAdClick(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdClick(activity, blockId);
        }
    }

    protected void onAdClose(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdClose(activity, blockId);
        }
    }

    protected void onAdFailed(Activity activity, String blockId, ValretixAdsError valretixAdsError) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdFailed(activity, blockId, valretixAdsError);
        }
    }

    void onAdReward(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdReward(activity, blockId);
        }
    }

    protected void onAdShow(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdShow(activity, blockId);
        }
    }

    public void onDestroy() {

    }

    /**
     * Handles only the connectivity broadcast, and only while connected. Without a cached video
     * AdInfo the whole config is loaded again; with one, the stored config goes through downloadAd
     * again. A null topic is only logged.
     */
    public void onMessageReceived(String topic) {
        if (topic != null) {
            if (topic.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isConnected(mAppContext)) {
                    if (AdxCacheManager.getInstance().getVideoAdInfoCache() == null) {
                        LogUtil.i(TAG,"Have network, syncConfig");
                        loadAd();
                    } else {
                        LogUtil.i(TAG,"Have network, have config, downloadVideoAd");
                        AdData adData = ADXConfigManager.getInstance().getConfigData(1);
                        if (adData != null &&
                                adData.getAdInfos() != null &&
                                adData.getAdInfos().size() > 0) {
                            downloadAd(adData);
                        }
                    }
                }
            }
        } else {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }

    protected void onPlayFailed(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onPlayFailed(activity, blockId);
        }
    }

    /**
     * Requires a network connection, a ready cache and a cached video AdInfo; if any is missing,
     * it ends in onPlayFailed. On success AdxVideoActivity starts on the UI thread with the block
     * id in "extra_block_id". The last log shows how long show took, in milliseconds.
     */
    public void show(final Activity activity, final String blockId) {

        long start = System.currentTimeMillis();
        LogUtil.i(TAG, "----------AdxAdVideoSDK show----------");

        if (!ContextUtil.isNetworkConnected(mAppContext)) {
            LogUtil.w(TAG, "getCacheReady network connection failed");
            onPlayFailed(activity, blockId);
            return;
        }

        // Update the weak activity before the checks, so later listener callbacks refer to the
        // activity from this show call.
        resetActivity(activity);

        if (getCacheReady()) {
            if (AdxCacheManager.getInstance().getVideoAdInfoCache() != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            Intent intent = new Intent(mAppContext, AdxVideoActivity.class);
                            intent.putExtra("extra_block_id", blockId);
                            activity.startActivity(intent);
                        } else {
                            LogUtil.e(TAG, "The current activity is destroyed.");
                        }
                    }
                });
            } else {
                onPlayFailed(activity, blockId);
            }

        } else {
            onPlayFailed(activity, blockId);
        }

        LogUtil.d(TAG, "show time 1-->" + (System.currentTimeMillis() - start));
    }

}

/*
 * Loads one native ad for a single block and relays its lifecycle to an
 * InterstitialAdEventListener. After init stores the block id, app key and context, loadAd asks
 * ADXConfigManager to sync the block's config, and the config callback hands the first AdInfo to
 * downloadAd. downloadAd may reject an app that is already installed; otherwise it asks
 * AdxCacheManager to fetch the assets. When the download finishes, downloadReady builds a
 * NativeAdBeanPro with local file paths and an MD5 id, stores it in NativeCacheManager and maps
 * that id to its AdData in mAdInfoMap. The click, close and exposure methods find beans by that
 * id, send tracking reports and forward events to the listener.
 */
package com.valretix.adx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adx.cache.AdxCacheManager;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.Utils;
import com.valretix.core.ClientProperties;
import com.valretix.listener.InterstitialAdEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是adx native sdk的接口层
 */
public class AdxAdNativeSDK {

    private static final String TAG = "ValretixAds_AdxAdNativeSDK";

    /**
     * Ad chosen by the latest downloadAd; downloadReady reads it, so it must hold the matching ad
     * when that method runs.
     */
    private AdData.AdInfo mAdInfo;
    private AdData mAdData;
    private String mBlockId = "";
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private Context mContext;
    private WeakReference<Activity> mActivity;
    /**
     * Wrapped in a synchronized map, so each single get, put or remove is atomic; entries are
     * added in downloadReady and removed in onAdClose.
     */
    private Map<String, AdData> mAdInfoMap = Collections.synchronizedMap(new HashMap<String, AdData>());
    /**
     * Ad ids already clicked through onAdClick(NativeAdBeanPro); each id is handled at most once
     * by that overload.
     */
    private List<String> mClickList = new ArrayList<>();
    /**
     * Ad ids already clicked through onAdClick(Activity, NativeAdBeanPro), kept apart from
     * mClickList so each overload dedups on its own.
     */
    private List<String> mVideoClickList = new ArrayList<>();
    private String mAppkey;

    public AdxAdNativeSDK() {
    }

    /**
     * Only the first AdInfo of the config is used. For jump types 0 and 7 without a deep link, a
     * package name that is empty or already installed ends in onAdFailed with no download. Every
     * other case starts an asset download whose callback finishes the load. The method is
     * synchronized on this, so its field writes cannot interleave with the completion callback's
     * locked block.
     */
    private synchronized void downloadAd(AdData adData) {
        mAdData = adData;
        List<AdData.AdInfo> adInfos = mAdData.getAdInfos();
        mAdInfo = adInfos.get(0);
        mAdInfo.setpBlockId(mBlockId);
        if (mAdInfo == null) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, ValretixAdsError.ADINFO_ERROR, "mAdInfo is null");
            }
        } else {
            if (mAdInfo.getBasicInfo().getJumpType() == 0 || 7 == mAdInfo.getBasicInfo().getJumpType()) {
                String deepLink = mAdInfo.getBasicInfo().getDeepLink();
                if (TextUtils.isEmpty(deepLink)) {
                    // No deep link: only download when the target app is not yet installed
                    String packageName = mAdInfo.getBasicInfo().getPackageName();
                    if (TextUtils.isEmpty(packageName) || ContextUtil
                            .isApplicationInstalled(ClientProperties.sApplicationContext, packageName)) {
                        LogUtil.d(TAG, packageName + " is installed.");
                        // On this path the listener gets onAdFailed instead of onCacheReady.
                        if (mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onAdFailed(mBlockId, ValretixAdsError.ADINFO_ERROR,
                                    packageName + " is installed or empty");
                        }
                        return;
                    }
                }
            }
            // Snapshot this load's ad. If another downloadAd replaces the fields before this
            // download ends, the callback restores them, so downloadReady builds the bean from the
            // ad that was actually downloaded.
            final AdData.AdInfo loadedAdInfo = mAdInfo;
            final AdData loadedAdData = mAdData;
            AdxCacheManager.getInstance().startDownload(mContext, mAdInfo, new DownloadListener() {
                @Override
                public void onDownloadCompleted() {
                    // Restore and build under the same lock as downloadAd, so the fields cannot
                    // change between the restore and downloadReady reading them.
                    synchronized (AdxAdNativeSDK.this) {
                        mAdData = loadedAdData;
                        mAdInfo = loadedAdInfo;
                        downloadReady();
                    }
                    // onCacheReady is signalled only after the bean has been stored in
                    // NativeCacheManager, so the listener can fetch it at once.
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onCacheReady(mBlockId);
                    }
                }

                @Override
                public void onDownloadFailed(String errorMsg) {
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener
                                .onAdFailed(mBlockId, ValretixAdsError.IMAGE_DOWNLOAD_FAILED, errorMsg);
                    }
                }

                @Override
                public void onDownloadProcess(double percent, long currentSize) {

                }

                @Override
                public void onDownloadStarted() {

                }
            });
        }
    }

    /**
     * Runs after the asset download completes. It reports stage "04", then turns the ad into a
     * bean whose icon and image URLs are replaced by the local cache paths that urlToPath builds.
     */
    private void downloadReady() {
        LogUtil.i(TAG, "AdxNativeAd downloadReady");
        AdxReportHelper.report(mAdInfo, mBlockId, "04");
        NativeAdBeanPro nativeAdBeanPro = new NativeAdBeanPro();

        nativeAdBeanPro.platformName = "Valretix";
        nativeAdBeanPro.ourBlockId = mBlockId;
        nativeAdBeanPro.title = mAdInfo.getBasicInfo().getAdDesc();
        nativeAdBeanPro.desc = mAdInfo.getExtraInfo().getOriginalityDesc();
        // clickUrl stays empty; clicks are handled by onAdClick and JumpHelper using the stored
        // AdData instead.
        nativeAdBeanPro.clickUrl = "";
        nativeAdBeanPro.score = mAdInfo.getExtraInfo().getScore();
        nativeAdBeanPro.actionText = mAdInfo.getExtraInfo().getActionText();

        nativeAdBeanPro.iconUrl = urlToPath(mAdInfo.getBasicInfo().getIconUrl());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(nativeAdBeanPro.platformName);
        stringBuilder.append(nativeAdBeanPro.ourBlockId);
        stringBuilder.append(nativeAdBeanPro.title);
        stringBuilder.append(nativeAdBeanPro.desc);
        stringBuilder.append(nativeAdBeanPro.iconUrl);
        // The current time makes the id differ on every load, so the same ad loaded twice gets two
        // adIds and two map entries.
        stringBuilder.append(System.currentTimeMillis());
        List<String> imgUrlList = mAdInfo.getExtraInfo().getImgUrls();
        List<String> imageUrls = new ArrayList<>();
        for (String imageUrl : imgUrlList) {
            imageUrls.add(urlToPath(imageUrl));
            // Each image path is also added to the hashed text. The full input is "Valretix" +
            // blockId + title + desc + iconPath + millis + every image path.
            stringBuilder.append(urlToPath(imageUrl));
        }
        nativeAdBeanPro.imageUrl = imageUrls;

        // The MD5 of the concatenated text becomes adId, the key that later click, close and
        // exposure calls use to find the AdData.
        nativeAdBeanPro.adId = Utils.md5(stringBuilder.toString());
        mAdInfoMap.put(nativeAdBeanPro.adId, mAdData);
        NativeCacheManager.getInstance().putNativeBeanPro(nativeAdBeanPro.ourBlockId, nativeAdBeanPro);
    }

    /**
     * Builds the config callback. An error, or a config without a first AdInfo, reaches onAdFailed
     * with ADINFO_ERROR; a usable config is reported with stage "02" and passed to downloadAd.
     */
    private void syncConfig() {
        AdxConfigRequestListener requestListener = new AdxConfigRequestListener() {
            @Override
            public void onError(int errorCode, String message) {
                LogUtil.w(TAG, "ValreTix adx native ad config load failed. " + errorCode);
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener
                            .onAdFailed(mBlockId, ValretixAdsError.ADINFO_ERROR, "Native adData error!");
                }
            }

            @Override
            public void onFinished(String message) {
                AdData adData = ADXConfigManager.getInstance().getConfigDataByBlockId(mBlockId);
                if (adData == null || adData.getAdInfos() == null || adData.getAdInfos().isEmpty()
                        || adData.getAdInfos().get(0) == null) {
                    LogUtil.w(TAG, "ValreTix adx native ad config load failed.");
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener
                                .onAdFailed(mBlockId, ValretixAdsError.ADINFO_ERROR, "Native adData error!");
                    }
                    return;
                }

                AdxReportHelper.report(adData.getAdInfos().get(0), adData.getBlockId(), "02");
                downloadAd(adData);
            }
        };

        // Uses the mAppkey and mBlockId stored by init; without a successful init they are still
        // null and "".
        ADXConfigManager.getInstance().syncAdxConfig(5, mAppkey, mBlockId, null, requestListener);
    }

    /**
     * Builds the cache path as AD_NATIVE_ROOT_PATH followed by the file name that IdsUtil derives
     * from the URL.
     */
    private String urlToPath(String imageUrl) {
        return ValretixAdsConfig.AD_NATIVE_ROOT_PATH + IdsUtil.getFileAllNameByUrl(imageUrl);
    }

    /**
     * Returns the first AdInfo for a known adId, or null when the id is unknown, already closed,
     * or its info list is null or empty.
     */
    public AdData.AdInfo getAdInfo(String adId) {
        AdData adData = mAdInfoMap.get(adId);
        if (adData != null) {
            List<AdData.AdInfo> adInfoList = adData.getAdInfos();
            if (adInfoList != null && adInfoList.size() > 0) {
                return adInfoList.get(0);
            }
        }
        return null;
    }

    /**
     * Checks run in the order blockId, activity, appkey, and the first failure returns early, so
     * the later fields stay unset. An empty blockId is reported with the previous mBlockId, which
     * is "" on a fresh instance. Only the application context is kept strongly; the activity is
     * held through a weak reference.
     */
    public void init(Activity activity, String appkey, String blockId,
            InterstitialAdEventListener interstitialAdEventListener) {
        LogUtil.i(TAG, "AdxAdNativeSDK init");
        this.mInterstitialAdEventListener = interstitialAdEventListener;

        if (TextUtils.isEmpty(blockId)) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener
                        .onAdFailed(mBlockId, ValretixAdsError.BLOCKID_ERROR, "blockId is empty");
            }
            return;
        } else {
            this.mBlockId = blockId;
        }

        if (activity == null) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener
                        .onAdFailed(mBlockId, ValretixAdsError.ACTIVITY_ERROR, "activity is null");
            }
            return;
        } else {
            mActivity = new WeakReference<>(activity);
            mContext = activity.getApplicationContext();
        }

        if (TextUtils.isEmpty(appkey)) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener
                        .onAdFailed(mBlockId, ValretixAdsError.APPKEY_ERROR, "appkey is empty");
            }
            return;
        } else {
            this.mAppkey = appkey;
        }
    }

    /**
     * Must follow a successful init, since syncConfig reads the block id and app key stored there.
     */
    public void loadAd() {
        syncConfig();
    }

    public void onMessageReceived(String message) {

    }

    /**
     * Click path for callers that pass their own activity. The adId must be known and not yet in
     * mVideoClickList. It then sends every DSP click URL, reports stage "06", opens the target
     * through JumpHelper and notifies the listener. Repeated clicks on the same bean do nothing.
     */
    public void onAdClick(Activity activity, NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdClick");
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId) && !mVideoClickList
                .contains(nativeAdBeanPro.adId)) {
            mVideoClickList.add(nativeAdBeanPro.adId);

            AdData adData = mAdInfoMap.get(nativeAdBeanPro.adId);
            AdData.AdInfo adInfo = adData.getAdInfos().get(0);

            List<String> reportDataClickUrls = adInfo.getEventTraking().getReportDataClickUrls();
            if (reportDataClickUrls != null && !reportDataClickUrls.isEmpty()) {
                for (String reportDataClickUrl : reportDataClickUrls) {
                    ReportHelper.getInstance().reportToDsp(reportDataClickUrl);
                }
            }

            AdxReportHelper.report(adInfo, mBlockId, "06");
            JumpHelper.getInstance().jump(activity, adData, mBlockId, new JumpListener() {
                @Override
                public void onBrowserClose() {
                }
            });

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClick(mBlockId);
            }
        }
    }

    /**
     * Same flow as the activity overload, but it dedups through mClickList and jumps from the
     * activity stored weakly by init.
     */
    public void onAdClick(NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdClick");
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId) && !mClickList
                .contains(nativeAdBeanPro.adId)) {
            mClickList.add(nativeAdBeanPro.adId);

            AdData adData = mAdInfoMap.get(nativeAdBeanPro.adId);
            AdData.AdInfo adInfo = adData.getAdInfos().get(0);

            List<String> reportDataClickUrls = adInfo.getEventTraking().getReportDataClickUrls();
            if (reportDataClickUrls != null && !reportDataClickUrls.isEmpty()) {
                for (String reportDataClickUrl : reportDataClickUrls) {
                    ReportHelper.getInstance().reportToDsp(reportDataClickUrl);
                }
            }

            AdxReportHelper.report(adInfo, mBlockId, "06");
            JumpHelper.getInstance().jump(mActivity.get(), adData, mBlockId, new JumpListener() {
                @Override
                public void onBrowserClose() {
                }
            });

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClick(mBlockId);
            }
        }
    }

    /**
     * Reports stage "07" and removes the id from mAdInfoMap. After that, clicks and exposures for
     * this bean are ignored and getAdInfo returns null. Unknown beans get no onAdClose callback.
     */
    public void onAdClose(NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdClose");
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId)) {
            AdData adData = mAdInfoMap.get(nativeAdBeanPro.adId);
            AdData.AdInfo adInfo = adData.getAdInfos().get(0);
            AdxReportHelper.report(adInfo, mBlockId, "07");

            mAdInfoMap.remove(nativeAdBeanPro.adId);

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClose(mBlockId);
            }
        }
    }

    /**
     * For a known bean, sends every DSP show URL and reports stages "14" then "05". The listener's
     * onAdShow call sits outside that check, so it fires even for a null or unknown bean.
     */
    public void onAdExposure(NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdExposure");
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId)) {
            AdData adData = mAdInfoMap.get(nativeAdBeanPro.adId);
            AdData.AdInfo adInfo = adData.getAdInfos().get(0);

            List<String> reportDataShowUrls = adInfo.getEventTraking().getReportDataShowUrls();
            if (reportDataShowUrls != null && !reportDataShowUrls.isEmpty()) {
                for (String s : reportDataShowUrls) {
                    ReportHelper.getInstance().reportToDsp(s);
                }
            }

            AdxReportHelper.report(adInfo, mBlockId, "14");
            AdxReportHelper.report(adInfo, mBlockId, "05");

        }
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(mBlockId, "Valretix");
        }
    }
}

/*
 * Resolves the aggregation config for an ad type by checking an in-memory SparseArray first, then
 * the CacheManager entry, and finally a network request through HttpHelper, whose reply is written
 * back to the caches. Callers reach the single instance through get() and call loadConfig, or
 * loadSplashAdConfig for type 4. Results arrive through RequestCallback: onComplete with a
 * RealConfig, or onError with a code. Server replies 3002 and 3003 are remembered per type, and
 * later loads for that type fail at once with 5005 or 5006 until release clears them. Ad types map
 * to cache keys and platform lists by the same integers: 4 splash, 2 insert, 5 native, 7 banner, 1
 * video, 8 feed, 10 fixed native and 11 express native.
 */
package com.valretix.core.config;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.valretix.ads.checker.CheckPlugin;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.RequestCallback;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.cache.CacheManager;
import com.valretix.core.factory.BannerFactory;
import com.valretix.core.factory.ExpressNativeAdFactory;
import com.valretix.core.factory.FeedAdFactory;
import com.valretix.core.factory.FixedNativeAdFactory;
import com.valretix.core.factory.InterstitialFactory;
import com.valretix.core.factory.NativeFactory;
import com.valretix.core.factory.SplashFactory;
import com.valretix.core.factory.VideoFactory;

/**
 * Default implementation of the ads config manager which manages the
 * loading,caching of the config.
 *
 */
public final class ConfigManager {

    public static final String TAG = "ValretixAds_ConfigManager";

    /**
     * Cache key for the config of the splash ad
     */
    public static final String KEY_CACHE_SPLASH_AD_CONFIG = "__aggregation_splash_ad_config__";

    /**
     * Cache key for the config of the insert ad
     */
    public static final String KEY_CACHE_INSERT_AD_CONFIG = "__aggregation_insert_ad_config__";

    /**
     * Cache key for the config of the native ad
     */
    public static final String KEY_CACHE_NATIVE_AD_CONFIG = "__aggregation_native_ad_config__";

    /**
     * Cache key for the config of the video ad
     */
    public static final String KEY_CACHE_VIDEO_AD_CONFIG = "__aggregation_video_ad_config__";

    /**
     * Cache key for the config of the banner ad
     */
    public static final String KEY_CACHE_BANNER_AD_CONFIG = "__aggregation_banner_ad_config__";

    /**
     * Cache key for the config of the feed ad
     */
    public static final String KEY_CACHE_FEED_AD_CONFIG = "__aggregation_feed_ad_config__";
    /**
     * Used by getKeyByType for types 10 and 11, which have no javadoc like the keys above.
     */
    public static final String KEY_CACHE_FIXED_NATIVE_AD_CONFIG = "__aggregation_fixed_native_ad_config__";
    public static final String KEY_CACHE_EXPRESS_NATIVE_AD_CONFIG = "__aggregation_express_native_ad_config__";

    /**
     * Each factory is queried once, when the instance is built, and the stored list is sent with
     * every network config request for the matching type.
     */
    private String mSplashPlatformList = SplashFactory.getInstance().getPlatformList();
    private String mInsertPlatformList = InterstitialFactory.getInstance().getPlatformList();
    private String mNativePlatformList = NativeFactory.getInstance().getPlatformList();
    private String mVideoPlatformList = VideoFactory.getInstance().getPlatformList();
    private String mBannerPlatformList = BannerFactory.get().getAdsList();
    private String mFeedAdPlatformList = FeedAdFactory.getInstance().getPlatformList();
    private String mFixedNativePlatformList = FixedNativeAdFactory.getInstance().getPlatformList();
    private String mExpressNativePlatformList = ExpressNativeAdFactory.getInstance().getPlatformList();

    /**
     * Memory cache keyed by ad type. saveNetworkConfig fills it when asked to, and a CacheManager
     * hit in either load method also fills it. A failed server reply can leave a null entry, and
     * release removes entries.
     */
    private SparseArray<AggregationConfigParser.RealConfig> mCachedConfigs = new SparseArray<>();

    /**
     * Per-type server status. Only 3002 or 3003 are ever written, and an absent type reads as 0,
     * which isAdStateClosed treats as open.
     */
    private SparseIntArray mAdTypeConfigStatusSet = new SparseIntArray();

    /**
     * Private so that the instance held by Inner is the only one.
     */
    private ConfigManager() {
    }

    /**
     * Returns the instance held by Inner, which the JVM creates on the first call.
     */
    public static ConfigManager get() {
        return Inner.INSTANCE;
    }

    /**
     * Check if the config is effective when its lifecycle is exceed.
     *
     * @return true in case that the config is effective, false otherwise.
     */
    private boolean checkLifecycle(long lifecycle, long lastModified) {
        // A config is fresh only when both values are positive and its age is at most lifecycle.
        // For example, lifecycle 600000 with lastModified 300000 ms ago gives an age of 300000, so
        // true. A lastModified of -1, as saveNetworkConfig stamps for short lifecycles, always
        // gives false.
        long currentTs = System.currentTimeMillis();
        return (lifecycle > 0 && lastModified > 0 &&(currentTs-lastModified) <= lifecycle);
    }

    /**
     * Delivers a splash config found locally and returns true so the caller can record that the
     * callback was already served. The log lines name type 4 because only loadSplashAdConfig calls
     * this.
     */
    private boolean dispatchOnConfigCompleted(RequestCallback callback, AggregationConfigParser.RealConfig realConfig) {
        LogUtil.d(TAG, "[type=" + 4 + "] Local config is effective, complete loading config.");
        LogUtil.d(TAG, "[type=" + 4 + "] ===> " + realConfig.toString());
        callback.onComplete(realConfig);
        return true;
    }

    /**
     * Get the cached key corresponding to the given ads type.
     *
     * @param adsType Ads type like 1, 2, 3.
     *
     * @return The cache key corresponding to the given ads type.
     */
    private String getKeyByType(int adsType) {
        // Every type not listed falls back to "default_config", so all such types share one
        // CacheManager entry.
        String configKey = "default_config";
        switch (adsType) {
            case 4:
                configKey = KEY_CACHE_SPLASH_AD_CONFIG;
                break;
            case 2:
                configKey = KEY_CACHE_INSERT_AD_CONFIG;
                break;
            case 5:
                configKey = KEY_CACHE_NATIVE_AD_CONFIG;
                break;
            case 7:
                configKey = KEY_CACHE_BANNER_AD_CONFIG;
                break;
            case 1:
                configKey = KEY_CACHE_VIDEO_AD_CONFIG;
                break;
            case 8:
                configKey = KEY_CACHE_FEED_AD_CONFIG;
                break;
            case 10:
                configKey = KEY_CACHE_FIXED_NATIVE_AD_CONFIG;
                break;
            case 11:
                configKey = KEY_CACHE_EXPRESS_NATIVE_AD_CONFIG;
                break;
            default:
                break;
        }

        return configKey;
    }

    private String getPlatformList(int adType) {
        // A type not listed gets an empty platform list in the network request.
        String platformList = "";
        switch (adType) {
            case 4:
                platformList = mSplashPlatformList;
                break;
            case 2:
                platformList = mInsertPlatformList;
                break;
            case 5:
                platformList = mNativePlatformList;
                break;
            case 7:
                platformList = mBannerPlatformList;
                break;
            case 1:
                platformList = mVideoPlatformList;
                break;
            case 8:
                platformList = mFeedAdPlatformList;
                break;
            case 10:
                platformList = mFixedNativePlatformList;
                break;
            case 11:
                platformList = mExpressNativePlatformList;
                break;
            default:
                break;
        }
        return platformList;
    }

    /**
     * Check if the block or app of the ads is closed.
     *
     * @return true in case that the block or app of the ads type is closed, false otherwise.
     */
    private boolean isAdStateClosed(int adType, RequestCallback callback) {
        if (null == mAdTypeConfigStatusSet) {
            mAdTypeConfigStatusSet = new SparseIntArray();
        }
        // SparseIntArray returns 0 for an absent key, so only a stored 3002 or 3003 closes the
        // type. The matching error goes to the callback here, and the caller must return without
        // loading.
        int appAdStatus = mAdTypeConfigStatusSet.get(adType);
        if (appAdStatus == 3002) {
            if (null != callback) {
                callback.onError(5005, "App state is closed.");
            }

            return true;
        }

        if (appAdStatus == 3003) {
            if (null != callback) {
                callback.onError(5006, "Block state is closed.");
            }
            return true;
        }
        return false;
    }

    private void loadNetworkConfig(final int adType, final RequestCallback callback) {
        // Reports the request, then asks HttpHelper with an empty key. params[0] of the reply is
        // read as an AggregationConfigParser, where ret 0 means success.
        reportRequestConfig(adType);
        String platformList = getPlatformList(adType);
        HttpHelper.getInstance().loadConfigNew(ClientProperties.sAppKey, "", adType, platformList, new RequestCallback() {
            @Override
            public void onComplete(Object... params) {
                AggregationConfigParser parser = (AggregationConfigParser) params[0];
                if (parser.ret == 0) {
                    if (null != parser.data) {
                        LogUtil.i(TAG, "[type=" + adType + "] " + "Load network AD config successfully.");
                        // The caller is served before the save. Saving with true puts the config
                        // in memory and in CacheManager with an expiry taken from the server
                        // lifecycle.
                        callback.onComplete(parser.data);
                        saveNetworkConfig(parser.data, adType, true);
                    } else {
                        LogUtil.e(TAG, "[type=" + adType + "] " + "Data returned from server is empty.");
                        callback.onError(500201, "Data returned from server is empty.");
                    }
                } else {
                    // Every non-zero ret is reported to CheckPlugin with a fixed label, the raw
                    // code and the type.
                    CheckPlugin.get().reportConfigError("\u5f02\u5e38", parser.ret, adType);
                    if (parser.ret == 3002 || parser.ret == 3003) {
                        // Only the closed-app and closed-block codes are remembered, so the next
                        // load for this type stops in isAdStateClosed without a request.
                        mAdTypeConfigStatusSet.put(adType, parser.ret);
                    }

                    // A failed reply stores null in the memory cache and passes null to
                    // CacheManager with expire -1 under this type's key.
                    saveNetworkConfig(null, adType, true);
                    LogUtil.e(TAG, "[type=" + adType + "] "
                            + "Data error from server., error code is " + parser.ret
                            + ", error message is " + parser.msg);
                    if (parser.ret == 3002) {
                        if (null != callback) {
                            callback.onError(5005, "App state is closed.");
                        }
                    } else if (parser.ret == 3003) {
                        if (null != callback) {
                            callback.onError(5006, "Block state is closed.");
                        }
                    } else {
                        if (null != callback) {
                            callback.onError(500101, "Data error from server.");
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Transport errors reach the caller with their own code and message.
                callback.onError(errorCode, errorMsg);
            }
        });
    }


    /**
     * Splash variant that also runs after a local config was already delivered. In that case
     * useLocal is true, and the reply only refreshes CacheManager without calling back a second
     * time. The key is passed to HttpHelper as given.
     */
    private void loadNetworkSplashConfig(String key, final boolean useLocal, final RequestCallback callback) {
        reportRequestConfig(4);
        String platformList = getPlatformList(4);
        HttpHelper.getInstance().loadConfigNew(ClientProperties.sAppKey, key, 4, platformList, new RequestCallback() {
            @Override
            public void onComplete(Object... params) {
                AggregationConfigParser parser = (AggregationConfigParser) params[0];
                if (parser.ret == 0) {
                    if (null != parser.data) {
                        LogUtil.d(TAG, "[type=" + 4 + "] "
                                + "Load network splash AD config successfully." + useLocal);
                        if (!useLocal) {
                            callback.onComplete(parser.data);
                        }
                        // With useLocal set, the memory entry stays the config already handed out,
                        // while CacheManager receives the fresh one.
                        saveNetworkConfig(parser.data, 4, !useLocal);
                    } else {
                        CheckPlugin.get().reportConfigError("\u5f02\u5e38", 500201, 4);
                        LogUtil.e(TAG, "[type=" + 4 + "] " + "Data returned from server is empty.");
                        if (!useLocal) {
                            callback.onError(500201, "Data returned from server is empty.");
                        }
                    }
                } else {
                    CheckPlugin.get().reportConfigError("\u5f02\u5e38", parser.ret, 4);
                    if (parser.ret == 3002 || parser.ret == 3003) {
                        mAdTypeConfigStatusSet.put(4, parser.ret);
                    }

                    // The memory entry is kept when a local config was served. The CacheManager
                    // entry is replaced by null either way.
                    saveNetworkConfig(null, 4, !useLocal);

                    LogUtil.e(TAG, "[type=" + 4 + "] "
                            + "Data error from server. Error code is " + parser.ret
                            + ", error message is " + parser.msg);
                    if (!useLocal) {
                        if (parser.ret == 3002) {
                            if (null != callback) {
                                callback.onError(5005, "App state is closed.");
                            }
                        } else if (parser.ret == 3003) {
                            if (null != callback) {
                                callback.onError(5006, "Block state is closed.");
                            }
                        } else {
                            if (null != callback) {
                                callback.onError(500101, "Data error from server.");
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!useLocal) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Posts one request-config report per network config request, built for the type and extended
     * by AdxReportHelper.
     */
    private void reportRequestConfig(int ads_type) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setSspType(2)
                .setAdType(ads_type)
                .setEventType("01");
        ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(ads_type, builder));
    }

    /**
     * Save the network config.
     *
     * @param realConfig The network config
     * @param needCachedLocal true in case that the config need to be cached in memory, false otherwise.
     */
    private void saveNetworkConfig(AggregationConfigParser.RealConfig realConfig, int adType, boolean needCachedLocal) {
        long currentTs = System.currentTimeMillis();
        // Expire is in whole seconds taken from lifeCycle in milliseconds; for example, 600000
        // gives 600. The division applies before the cast. A missing config or
        // globalConfig gives -1.
        int expire = (null != realConfig && null != realConfig.globalConfig) ? (int) (realConfig.globalConfig.lifeCycle / 1000) : -1;
        // A positive expire stamps the config with the current time, which checkLifecycle measures
        // age from. An expire of 0 or below other than -1 stamps -1, so the config never counts as
        // fresh; for example, lifeCycle 500 gives 0. An expire of -1 leaves the stamp untouched.
        if (expire > 0) {
            realConfig.globalConfig.lastModifiedTime = currentTs;
        } else if (expire != -1) {
            realConfig.globalConfig.lastModifiedTime = -1;
        }

        if (needCachedLocal) {
            // Cache the config in memory
            mCachedConfigs.put(adType, realConfig);
        }

        LogUtil.d(TAG, "[type=" + adType + "] "
                + "Save network config, updateMemoryCache=" + needCachedLocal
                + ", saveTime=" + expire + "s.");

        // Cache the config through CacheManager
        CacheManager.get().put(getKeyByType(adType), realConfig, expire);
    }

    /**
     * Reads the memory cache only. It returns null when the type is absent or a failed reply
     * stored null.
     */
    public AggregationConfigParser.RealConfig getConfig(int adsType) {
        return mCachedConfigs.get(adsType);
    }

    /**
     * Start to load the config of the given ads type.
     * The config of the previous version will be used.
     *
     * @param adsType Ads type like 1, 2, 3.
     * @param callback The callback to invoke when the loading completed.
     */
    public void loadConfig(final int adsType, final RequestCallback callback) {
        // Defaults to allowing a stored CacheManager config.
        loadConfig(adsType, true, callback);
    }
    /**
     * Start to load the config of the given ads type.
     *
     * @param adsType Ads type like 1, 2, 3.
     * @param useLocalConfig true in case that the previous version config will be used, false otherwise.
     * @param callback The callback to invoke when the loading completed.
     */
    public void loadConfig(final int adsType, final boolean useLocalConfig, final RequestCallback callback) {
        // A closed type has already been answered with 5005 or 5006, so nothing is loaded.
        if (isAdStateClosed(adsType, callback)) {
            return;
        }
        // A memory hit needs a non-null globalConfig and serverInfo, and non-empty appBlockIdList,
        // thirdBlockList and thirdPartyAppInfo. Unlike the CacheManager branch it has no lifecycle
        // check, so a memory entry is served until release or a new save replaces it.
        AggregationConfigParser.RealConfig realConfig = getConfig(adsType);
        // Load from memory cache at first
        if (null != realConfig && null != realConfig.globalConfig
                && null != realConfig.appBlockIdList && realConfig.appBlockIdList.size() > 0
                && null != realConfig.thirdBlockList && realConfig.thirdBlockList.size() > 0
                && null != realConfig.thirdPartyAppInfo && realConfig.thirdPartyAppInfo.size() > 0
                && null != realConfig.serverInfo) {
            LogUtil.d(TAG, "[type=" + adsType + "] "
                    + "Local config is effective, complete loading config.");
            LogUtil.d(TAG, "[type=" + adsType + "] ===> " + realConfig.toString());
            callback.onComplete(realConfig);
            return;
        }

        // With useLocalConfig false, CacheManager is skipped, and a memory miss always goes to the
        // network.
        if (useLocalConfig) {
            // Load from CacheManager then
            String configKey = getKeyByType(adsType);
            realConfig = (AggregationConfigParser.RealConfig) CacheManager.get().get(configKey);
            if (null != realConfig && null != realConfig.globalConfig
                    && null != realConfig.appBlockIdList && realConfig.appBlockIdList.size() > 0
                    && null != realConfig.thirdBlockList && realConfig.thirdBlockList.size() > 0
                    && null != realConfig.thirdPartyAppInfo && realConfig.thirdPartyAppInfo.size() > 0
                    && null != realConfig.serverInfo) {
                // A stored config must also be within its lifecycle. A hit is copied into memory,
                // so later calls stop at the first check.
                if (checkLifecycle(realConfig.globalConfig.lifeCycle, realConfig.globalConfig.lastModifiedTime)) {
                    mCachedConfigs.put(adsType, realConfig);
                    LogUtil.d(TAG, "[type=" + adsType + "] "
                            + "Local config is effective, complete loading config.");
                    LogUtil.d(TAG, "[type=" + adsType + "] ===> " + realConfig.toString());
                    callback.onComplete(realConfig);
                    return;
                }
            }
        }
        // Load from network
        loadNetworkConfig(adsType, callback);
    }


    /**
     * Both local checks here need only non-null lists and globalConfig: the lists may be empty and
     * serverInfo is not checked. Both checks also apply checkLifecycle. For any type that is not
     * closed, the network request is sent even after a local hit, and useLocal tells it whether
     * the callback was already served.
     */
    public void loadSplashAdConfig(String key, final RequestCallback callback) {
        if (isAdStateClosed(4, callback)) {
            return;
        }
        AggregationConfigParser.RealConfig realConfig = getConfig(4);
        boolean useLocal = false;
        // Load from memory cache at first
        if (null != realConfig && null != realConfig.appBlockIdList && null != realConfig.thirdBlockList
                && null != realConfig.thirdPartyAppInfo && null != realConfig.globalConfig) {
            if (checkLifecycle(realConfig.globalConfig.lifeCycle, realConfig.globalConfig.lastModifiedTime)) {
                // Marks the callback as served, so the CacheManager lookup is skipped.
                useLocal = dispatchOnConfigCompleted(callback, realConfig);
            }
        }
        if (!useLocal) {
            // Load from CacheManager then
            String configKey = getKeyByType(4);
            realConfig = (AggregationConfigParser.RealConfig) CacheManager.get().get(configKey);
            if (null != realConfig && null != realConfig.appBlockIdList && null != realConfig.thirdBlockList
                    && null != realConfig.thirdPartyAppInfo && null != realConfig.globalConfig) {
                if (checkLifecycle(realConfig.globalConfig.lifeCycle, realConfig.globalConfig.lastModifiedTime)) {
                    mCachedConfigs.put(4, realConfig);
                    useLocal = dispatchOnConfigCompleted(callback, realConfig);
                }
            }
        }
        // Load from network
        loadNetworkSplashConfig(key, useLocal, callback);
    }

    /**
     * Release the memory cache corresponding to the given ads type.
     *
     * @param adsType Ads type like 1, 2, 3.
     */
    public void release(int adsType) {
        // Drops the memory entry and the remembered closed status for the type. The next load
        // therefore checks CacheManager or the network again, while the CacheManager entry is left
        // as it is.
        if (mCachedConfigs != null) {
            int index = mCachedConfigs.indexOfKey(adsType);
            if (index >= 0) {
                mCachedConfigs.removeAt(index);
            }
        }

        if (null != mAdTypeConfigStatusSet) {
            int stateIndex = mAdTypeConfigStatusSet.indexOfKey(adsType);
            if (stateIndex >= 0) {
                mAdTypeConfigStatusSet.removeAt(stateIndex);
            }
        }
    }

    /**
     * Holder class. The JVM initializes it, and so INSTANCE, only when get() first touches it.
     */
    private static final class Inner {
        static final ConfigManager INSTANCE = new ConfigManager();
    }
}

/*
 * Selects, preloads and hands out native ads for each ad block by mediating among several
 * third-party platforms, driven by an aggregation config fetched from the server. init stores the
 * activity and listener and calls preloadAllBlock. That call either requests the config, whose
 * answer returns through onComplete or onError, or goes straight to scheduleBlockPreload, which
 * starts at most one preload per platform key. onComplete runs platformDataFiltering to rebuild
 * the block-to-platform table and two pools of PlatformWrapper, a priority pool and a generic
 * pool, before preloading. Each wrapper turns third-party callbacks into PlatformStatus events for
 * onReceive, which drives per-block callback locks and the user listener. getAdData picks the
 * ready priority wrapper with the smallest level, or else a weighted random generic one, and marks
 * it for the block until onAdClose; click and exposure calls are routed to that marked wrapper,
 * and state lives in plain maps shared by all of these methods.
 */
package com.valretix.core.strategy;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixNativeAd;
import com.valretix.ads.checker.CheckPlugin;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.collect.ADTransportManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.RequestCallback;
import com.valretix.core.config.AdConfigManager;
import com.valretix.core.config.NativeConfigManager;
import com.valretix.core.factory.NativeFactory;
import com.valretix.core.helper.ShowLimitHelper;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.core.Utils;
import com.valretix.platform.nativead.BaseNativePlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/** 原生广告加载与展示策略
 */
public final class NativeAdStrategy implements RequestCallback, PlatformStatusReceiver {

    private static final String TAG = "ValretixAds_NativeAdStrategy";

    /**
     * Values of mConfigStatus: IDLE before any request, LOADING while a config request is in
     * flight (preloadAllBlock then does nothing), COMPLETED after platformDataFiltering succeeds,
     * and FAILED after any config error, which makes needRefreshConfig true again so the next
     * preload round re-requests the config.
     */
    private static final int STATUS_CODE_IDLE = 0;
    private static final int STATUS_CODE_CONFIG_LOADING = 11;
    private static final int STATUS_CODE_CONFIG_LOAD_COMPLETED = 12;
    private static final int STATUS_CODE_CONFIG_LOAD_FAILED = 13;
    private HashMap<String, HashSet<String>> mPlatformBlockTable;
    // [Native] 高优先级平台池
    private HashMap<String, PlatformWrapper> mPriorPlatformPool = new LinkedHashMap<>();
    // [Native] 原生广告配置管理器
    private NativeConfigManager mNativeConfigManager;
    private int mPriorRetryCount = 0;
    // [Native] 是否调用了init
    private boolean invokedInit = false;
    // [Native] 广告块是否被占用的安全锁
    private HashMap<String, AtomicBoolean> blockCallbackLockMap = new HashMap<>();
    // [Native] 当前广告配置状态
    private volatile int mConfigStatus = STATUS_CODE_IDLE;
    // [Native] 平台列表
    private String adPlatformList;
    // 优先级比较器
    private PriorityComparator mPriorityComparator = new PriorityComparator();
    // [Native] 各个广告块下的平台ID集合
    private HashMap<String, HashSet<String>> mBlockPlatformTable = new LinkedHashMap<>();
    // [Native] 常规平台池
    private HashMap<String, PlatformWrapper> mGenericPlatformPool = new LinkedHashMap<>();
    // [Native] 各个广告块当前选中的平台
    private HashMap<String, PlatformWrapper> mMarkedBlockPlatform = new HashMap<>();
    // [Native] 当前Activity引用
    private WeakReference<Activity> mCurrentActivityWr;
    // [Native] 用户设置的回调监听接口
    private ValretixNativeAd.NativeAdListener mUserAdListener;
    /**
     * Mirrors mUserAdListener != null and is set together with it in setAdListener; every listener
     * call in this class checks this flag first, so a null listener silently disables all
     * callbacks.
     */
    private boolean hasListener;
    // [Native] 允许预加载
    private boolean allowPreload = true;

    /**
     * Private so that the only instance is the one held by InnerInstance; the platform list string
     * is read once here, logged by init and sent with every config request.
     */
    private NativeAdStrategy() {
        adPlatformList = NativeFactory.getInstance().getPlatformList();
    }

    /**
     * Looks the unique platform key up in both pools and returns zero, one or two wrappers, the
     * priority one first; a key can be in both pools when the same platform and third-party block
     * id are configured in both tiers.
     */
    private List<PlatformWrapper> findPlatformById(String uniquePlatformId) {
        List<PlatformWrapper> resultList = new ArrayList<>();
        PlatformWrapper priorPlatform = mPriorPlatformPool.get(uniquePlatformId);
        if (priorPlatform != null) {
            resultList.add(priorPlatform);
        }

        PlatformWrapper genericPlatform = mGenericPlatformPool.get(uniquePlatformId);
        if (genericPlatform != null) {
            resultList.add(genericPlatform);
        }
        return resultList;
    }

    // 获取当前业务对象实例
    public static NativeAdStrategy get() {
        return InnerInstance.instance;
    }

    /**
     * 获取当前已就绪的常规平台广告列表
     *
     * @param blockId : 广告块ID
     */
    private List<PlatformWrapper> getReadyGenericPlatforms(String blockId) {
        // Returns the immutable empty list when the block is unknown, has no platform keys or the
        // generic pool is empty, so callers must copy before adding; otherwise it filters the
        // block's keys to generic wrappers that report ready, in the unspecified order of the
        // HashSet.
        List<PlatformWrapper> readyPlatforms;
        HashSet<String> priorPlatformIdSet = mBlockPlatformTable.get(blockId);
        if (priorPlatformIdSet == null || priorPlatformIdSet.size() <= 0
                || mGenericPlatformPool.size() <= 0) {
            readyPlatforms = Collections.emptyList();
        } else {
            readyPlatforms = new ArrayList<>();
            for (String platformId : priorPlatformIdSet) {
                PlatformWrapper target = mGenericPlatformPool.get(platformId);
                // isReady() can promote the wrapper's status to loaded when its platform reports
                // ready, so this filter also updates wrapper state as a side effect.
                if (target != null && !target.hasPriority && target.isReady()) {
                    readyPlatforms.add(target);
                }
            }
        }
        return readyPlatforms;
    }

    // 获取当前已就绪的高优先平台广告列表
    private List<PlatformWrapper> getReadyPriorPlatform(String blockId) {
        List<PlatformWrapper> readyPlatforms;
        HashSet<String> priorPlatformIdSet = mBlockPlatformTable.get(blockId);
        // Same empty-list rule as getReadyGenericPlatforms, but it reads the priority pool and
        // requires hasPriority; the returned list is sorted, unlike the generic one.
        if (priorPlatformIdSet == null || priorPlatformIdSet.size() <= 0 || mPriorPlatformPool.size() <= 0) {
            readyPlatforms = Collections.emptyList();
        } else {
            readyPlatforms = new ArrayList<>();
            PlatformWrapper target = null;
            // 选出符合条件的广告平台
            for (String platformId : priorPlatformIdSet) {
                target = mPriorPlatformPool.get(platformId);
                if (target != null && target.hasPriority && target.isReady()) {
                    readyPlatforms.add(target);
                }
            }
            // 优先级比较并升序
            Collections.sort(readyPlatforms, mPriorityComparator);
        }
        return readyPlatforms;
    }

    /**
     * 根据服务端配置预置常规平台对象
     *
     * @param globalThirdAppInfo : 全部的三方应用列表
     * @param polymerizationList : 聚合策略配置
     * @param blockPlatformTable : 记录广告块下所有的平台集合
     */
    private void handleGenericBlockConfig(String blockId,
                                          Map<String, ThirdPartyAppInfo> globalThirdAppInfo,
                                          List<ThirdPartyBlockInfo.BlockConfig> polymerizationList,
                                          HashSet<String> blockPlatformTable) {
        // Builds one wrapper per generic config, keyed by platform name plus third-party block id.
        // A key already in the generic pool is skipped entirely, so a platform shared by two
        // blocks keeps the wrapper (and blockId) of the first block processed and is not added to
        // the later block's key set.
        for (ThirdPartyBlockInfo.BlockConfig config : polymerizationList) {
            if (config == null) {
                continue;
            }
            String adPlatform = config.getThirdPartyName();
            String generateUniquePlatformKey = Utils.generateUniquePlatformKey(adPlatform, config.getThirdBlockId());
            if (mGenericPlatformPool.containsKey(generateUniquePlatformKey)) {
                continue;
            }
            // A platform whose app info lacks a name or an app key is only logged; it enters
            // neither the pool nor the block's key set, so the block may end up with an empty set.
            ThirdPartyAppInfo thirdPartyAppInfo = globalThirdAppInfo.get(adPlatform);
            if (thirdPartyAppInfo != null && !TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyName())
                    && !TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyAppkey())) {
                // 原则上这里必须得有三方应用的信息，否则不会去初始化该平台
                blockPlatformTable.add(generateUniquePlatformKey);
                // The app key and secret come from the global app info and everything else from
                // the block config; registering this strategy as receiver routes all of the
                // wrapper's events into onReceive.
                PlatformWrapper platformWrapper = new PlatformWrapper(blockId,
                        thirdPartyAppInfo.getThirdPartyAppkey(),
                        thirdPartyAppInfo.getThirdPartyAppsecret(), config);
                platformWrapper.setAdsVersion(config.getAdsVersion());
                platformWrapper.setResultReceiver(this);
                mGenericPlatformPool.put(generateUniquePlatformKey, platformWrapper);
            } else {
                LogUtil.w(TAG, "Can not find the platform "
                        + adPlatform + "'s ad info.");
            }
        }
    }

    /**
     * 处理加载失败的回调
     */
    private synchronized void handleLoadFailureCallback(String blockId, int errorNo, String msg) {
        // Reports failure only while the block's lock is true, that is before a ready callback for
        // the block or after onAdExposure re-locked it. The lock entry must already exist;
        // platformDataFiltering or lockShowingPlatform creates it.
        if (blockCallbackLockMap.get(blockId).get() && hasListener) {
            mUserAdListener.onAdLoadFailed(blockId, errorNo, msg);
        }
    }

    /**
     * 处理加载准备就绪的回调
     */
    private synchronized void handleLoadReadyCallback(String blockId) {
        // The lock starts true. The first ready event flips it to false and fires onAdLoaded, so
        // later ready events for the block stay silent until onAdExposure sets it true again.
        // Being synchronized, two platforms finishing together produce only one callback.
        AtomicBoolean lock = blockCallbackLockMap.get(blockId);
        // 该广告位没有被占用，则可以进行平台返回回调
        if (lock.get()) {
            lock.set(false);
            blockCallbackLockMap.put(blockId, lock);
            if (hasListener) {
                mUserAdListener.onAdLoaded(blockId);
            }
        }
    }

    /**
     * 根据服务端配置预置高优先级平台对象
     *
     * @param globalThirdAppInfo : 全部的三方应用列表
     * @param highPriorityList   : 高优先广告块以及平台配置
     * @param blockPlatformTable : 记录广告块下所有的平台集合
     */
    private void handlePriorBlockConfig(String blockId,
                                        Map<String, ThirdPartyAppInfo> globalThirdAppInfo,
                                        List<ThirdPartyBlockInfo.PriorBlockConfig> highPriorityList,
                                        HashSet<String> blockPlatformTable) {
        // Mirror of handleGenericBlockConfig for the priority tier: the same keying, the same skip
        // of keys already pooled and the same app-info requirement, but the wrappers go into
        // mPriorPlatformPool.
        for (ThirdPartyBlockInfo.PriorBlockConfig prioritConfig : highPriorityList) {
            if (prioritConfig == null) {
                continue;
            }
            String adPlatform = prioritConfig.getThirdPartyName();
            String generateUniquePlatformKey = Utils.generateUniquePlatformKey(adPlatform,
                    prioritConfig.getThirdPartyBlockId());
            if (mPriorPlatformPool.containsKey(generateUniquePlatformKey)) {
                continue;
            }
            ThirdPartyAppInfo thirdPartyAppInfo = globalThirdAppInfo.get(adPlatform);
            if (thirdPartyAppInfo != null && !TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyName())
                    && !TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyAppkey())) {
                // 原则上这里必须得有三方应用的信息，否则不会去初始化该平台
                blockPlatformTable.add(generateUniquePlatformKey);
                // Priority wrappers take priorityLevel from the config index and hasPriority true;
                // their probability stays 0 because the weighted pick only reads generic wrappers.
                PlatformWrapper platformWrapper = new PlatformWrapper(blockId,
                        thirdPartyAppInfo.getThirdPartyAppkey(),
                        thirdPartyAppInfo.getThirdPartyAppsecret(), prioritConfig);
                platformWrapper.setAdsVersion(prioritConfig.getAdsVersion());
                platformWrapper.setResultReceiver(this);
                mPriorPlatformPool.put(generateUniquePlatformKey, platformWrapper);
            } else {
                LogUtil.w(TAG, "Can not find the platform "
                        + adPlatform + "'s ad info.");
            }
        }

    }

    // 判断某个广告块是否有已就绪的可用平台
    private boolean hasReadyPlatform(HashSet<String> platformIdSet) {
        // Returns true as soon as any key in the set maps to a wrapper that has a platform
        // instance, reports ready and is not excluded by its show limit. The priority pool is
        // checked first; when a priority wrapper exists for a key, the generic wrapper for that
        // same key is never examined.
        ShowLimit showLimit;
        if (platformIdSet != null && platformIdSet.size() > 0) {
            String key;
            for (String platformId : platformIdSet) {
                PlatformWrapper priorPlatform = mPriorPlatformPool.get(platformId);
                if (priorPlatform != null) {
                    // Impression counters are keyed by "native" plus the platform name, with
                    // "priorit" appended for the priority tier, matching the keys that onAdShow
                    // increments.
                    key = "native" + priorPlatform.platformName + "priorit";
                    showLimit = ShowLimitHelper.getShowLimit(key);
                    // A limit of 0 means unlimited, a negative limit always skips the wrapper, and
                    // a positive limit skips it once impressions reach it. Example: limit 3 with 3
                    // impressions skips; limit 3 with 2 impressions goes on to the readiness
                    // check.
                    if (priorPlatform.frequencyLimit != 0
                            && (priorPlatform.frequencyLimit <= 0
                            || priorPlatform.frequencyLimit <= showLimit.getImpression())) {
                        continue;
                    } else {
                        if (priorPlatform.mNativePlatform != null && priorPlatform.isReady()) {
                            return true;
                        }
                        continue;
                    }
                }

                PlatformWrapper genericPlatform = mGenericPlatformPool.get(platformId);
                if (genericPlatform != null) {
                    key = "native" + genericPlatform.platformName;
                    showLimit = ShowLimitHelper.getShowLimit(key);
                    if (genericPlatform.frequencyLimit != 0
                            && (genericPlatform.frequencyLimit <= 0
                            || genericPlatform.frequencyLimit <= showLimit.getImpression())) {
                        continue;
                    } else {
                        if (genericPlatform.mNativePlatform != null && genericPlatform.isReady()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检测网络类型和连接
     */
    private boolean isNetworkSupported() {
        // Returns false without any callback when the global config is missing. When connected,
        // any non-zero supported network type accepts every connection while 0 accepts only Wi-Fi;
        // both refusal paths report to the listener with an empty block id.
        boolean isSupport = false;
        GlobalConfig globalConfig = mNativeConfigManager.getGlobalConfig();
        if (globalConfig != null) {
            if (NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
                if (globalConfig.getSupportNetworkType() != 0) {
                    isSupport = true;
                } else if (NetworkUtil.NetworkType.NETWORK_WIFI
                        == NetworkUtil.getNetworkType(ClientProperties.sApplicationContext)) {
                    isSupport = true;
                } else {
                    Log.e("tag_valretix", "Network type mismatch.");
                    if (hasListener) {
                        mUserAdListener.onAdLoadFailed("",
                                3003, "Network type mismatch.");
                    }
                }
            } else {
                Log.e("tag_valretix", "Network disconnect!");
                if (hasListener) {
                    mUserAdListener.onAdLoadFailed("",
                            3002, "Network disconnect");
                }
            }
        }
        return isSupport;
    }

    /**
     * 检测平台广告展示是否已经超过限制
     */
    private boolean isOverShowLimit(PlatformWrapper platform) {
        // Only a positive limit can exclude a platform here, so 0 and negative limits never count
        // as over the limit, unlike in hasReadyPlatform. The key matches the one onAdShow
        // increments. Example: limit 5 with 5 recorded impressions returns true.
        boolean result = false;
        if (platform.frequencyLimit > 0) {
            String gid = "native" + platform.platformName;
            if (platform.hasPriority) {
                gid = gid + "priorit";
            }
            ShowLimit showLimit = ShowLimitHelper.getShowLimit(gid);
            int displayedImpression = showLimit.getImpression();
            result = displayedImpression >= platform.frequencyLimit;
        }
        return result;
    }

    /**
     * 加载原生广告配置
     */
    private void loadNativeAdAggregationConfig() {
        // Reports a config event and then asks AdConfigManager to sync; because this object is
        // passed as the RequestCallback, the result arrives through onComplete or onError.
        reportConfigEvent("01");
        AdConfigManager.getInstance().syncAggregationConfig(5, adPlatformList, this);
    }

    /**
     * 锁定指定广告位的广告展示状态
     */
    private synchronized void lockShowingPlatform(String blockId) {
        // Setting the lock makes the next ready event for the block reach the listener again; a
        // block without an entry gets one created already locked.
        if (blockCallbackLockMap.containsKey(blockId)) {
            blockCallbackLockMap.get(blockId).set(true);
        } else {
            LogUtil.w(TAG, "No callback lock for block " + blockId + ", please check your code carefully!!");
            Boolean locked = true;
            blockCallbackLockMap.put(blockId, new AtomicBoolean(locked));
        }
    }

    /**
     * 是否需要刷新配置表
     */
    private boolean needRefreshConfig() {
        // True when no config has loaded yet, the last load failed, or any part of the config
        // (block info, third-party block info, app info, global config) is missing or empty; any
        // of these sends preloadAllBlock back to the server instead of preloading.
        return mConfigStatus == STATUS_CODE_IDLE
                || mConfigStatus == STATUS_CODE_CONFIG_LOAD_FAILED
                || mNativeConfigManager == null
                || mNativeConfigManager.getAppBlockInfo() == null // 广告位信息检测
                || mNativeConfigManager.getAppBlockInfo().isEmpty()
                || mNativeConfigManager.getThirdPartyBlockInfos() == null // 平台广告位信息检测
                || mNativeConfigManager.getThirdPartyBlockInfos().isEmpty()
                || mNativeConfigManager.getThirdPartyAppInfo() == null // 平台信息检测
                || mNativeConfigManager.getThirdPartyAppInfo().isEmpty()
                || mNativeConfigManager.getGlobalConfig() == null;
    }

    /**
     * 选择器
     * 从准备就绪的常规广告列表中按概率选出一个
     */
    private PlatformWrapper pickGenericPlatform(String blockId, List<PlatformWrapper> readyPriorPlatformSet) {
        // Weighted pick by each wrapper's probability: cumulative sums scaled by 100 and truncated
        // to int form interval ends, and a random value in [0, last end) selects the first
        // interval it falls below.
        if (TextUtils.isEmpty(blockId) || readyPriorPlatformSet == null || readyPriorPlatformSet.isEmpty()) {
            LogUtil.d(TAG, "Block id is empty or ready platform set is empty.");
            return null;
        }
        // 当满足的广告只有一个时，则不需要进行选择
        if (readyPriorPlatformSet.size() == 1) {
            return readyPriorPlatformSet.get(0);
        } else {
            // 随机法选平台
            try {
                // 百分比的总占比
                double randomSeedProgress = 0;
                // 累加百分比并乘以100，取得n个不同的区间，其取值就是所包含的百分比
                int[] randomProgress = new int[readyPriorPlatformSet.size()];
                // 随机种子
                int randomSeed = 0;
                // Example: rates 0.25, 0.5, 0.25 give ends 25, 75, 100; randomSeed ends as 100,
                // and a random value of 60 is not below 25 but is below 75, so the second wrapper
                // is picked.
                for (int i = 0; i < randomProgress.length; i++) {
                    randomSeedProgress += readyPriorPlatformSet.get(i).probability;
                    randomProgress[i] = (int) (randomSeedProgress * 100);
                    randomSeed = randomProgress[i];
                }
                LogUtil.d(TAG, "The random seed：" + randomSeed);
                // 取随机种子的随机值
                if (randomSeed <= 0) {
                    return readyPriorPlatformSet.get(new Random().nextInt(readyPriorPlatformSet.size()));
                }
                int randomValue = new Random().nextInt(randomSeed);
                LogUtil.d(TAG, "The random value：" + randomValue);
                // 比较随机值应该处于哪个区间
                for (int i = 0; i < randomProgress.length; i++) {
                    // randomValue is always below the last end, so this loop always returns; null
                    // comes only from the guard above or from a caught exception.
                    if (randomValue < randomProgress[i]) {
                        return readyPriorPlatformSet.get(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 数据筛选，根据服务端配置确定哪些广告平台是有效的
     */
    private boolean platformDataFiltering() {
        // Rebuilds the block table and both pools from the freshly loaded config and returns
        // whether preloading may start. Every false path marks the config as failed and reports to
        // the listener, so the next preload round fetches the config again.
        boolean result = true;
        // 应用平台包名信息
        Map<String, ThirdPartyAppInfo> globalThirdAppInfo = mNativeConfigManager.getThirdPartyAppInfo();
        if (globalThirdAppInfo == null || globalThirdAppInfo.isEmpty()) {
            result = false;
            LogUtil.i(TAG, "[PRELOAD_ERROR] Config error, no third-party ad info.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasListener) {
                mUserAdListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return result;
        }

        // 广告块服务端配置
        Map<String, ThirdPartyBlockInfo> globalBlockInfo = mNativeConfigManager.getThirdPartyBlockInfos();
        if (globalBlockInfo == null || globalBlockInfo.isEmpty()) {
            result = false;
            LogUtil.e(TAG, "[PRELOAD_ERROR] Config error, no ad block configs.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasListener) {
                mUserAdListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return result;
        }

        // 重置聚合策略索引结构
        mBlockPlatformTable.clear();
        mPriorPlatformPool.clear();
        mGenericPlatformPool.clear();
        HashSet<String> blockPlatformTable;
        ThirdPartyBlockInfo blockInfo;

        for (String adBlockId : globalBlockInfo.keySet()) {
            // 广告块信息
            blockInfo = globalBlockInfo.get(adBlockId);

            if (blockInfo != null) {
                blockPlatformTable = mBlockPlatformTable.get(adBlockId);
                if (blockPlatformTable == null) {
                    blockPlatformTable = new HashSet<>();
                }
                // Each block with info gets an entry even when none of its platforms survive, so
                // the per-block empty check further down can report it.
                mBlockPlatformTable.put(adBlockId, blockPlatformTable);

                // 预设高优先级平台数据
                List<ThirdPartyBlockInfo.PriorBlockConfig> priorConfigs = blockInfo.getPrioritConfig();
                // Priority configs are processed before generic ones for each block, and both
                // write keys into the same per-block set.
                if (priorConfigs != null && !priorConfigs.isEmpty()) {
                    // 高优先级平台信息
                    handlePriorBlockConfig(adBlockId, globalThirdAppInfo, priorConfigs, blockPlatformTable);
                }

                // 预设常规策略平台数据
                List<ThirdPartyBlockInfo.BlockConfig> adPolymerizations = blockInfo.getConfigs();
                if (adPolymerizations != null && !adPolymerizations.isEmpty()) {
                    // 常规策略平台信息
                    handleGenericBlockConfig(adBlockId, globalThirdAppInfo, adPolymerizations, blockPlatformTable);
                }
            } else {
                // 服务端没有下发该广告块的配置，不初始化该广告块
                LogUtil.w(TAG, "No configs to use for block " + adBlockId);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("The all native ads block size is : ")
                .append(mBlockPlatformTable.size()).append('\n');
        // The table can be empty here only when every block in the config had null info.
        if (mBlockPlatformTable.isEmpty()) {
            result = false;
            Log.e("tag_valretix", "Config error, no ads block config.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasListener) {
                mUserAdListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return result;
        } else {
            HashSet<String> platformIdSet;
            for (String blockKey : mBlockPlatformTable.keySet()) {
                // 服务端下发所有平台广告块的聚合配置表
                platformIdSet = mBlockPlatformTable.get(blockKey);
                sb.append("The block(").append(blockKey).append(") platform config size is : ")
                        .append(platformIdSet.size()).append('\n');
                // Locks are created only once per block and start true, so the first ready event
                // after startup is reported; later reloads keep the current lock state.
                if (!blockCallbackLockMap.containsKey(blockKey)) {
                    blockCallbackLockMap.put(blockKey, new AtomicBoolean(true));
                }
                // A block whose platforms were all dropped is reported with 2004, but the load as
                // a whole continues unless both pools are empty.
                if (platformIdSet.isEmpty() && hasListener) {
                    mUserAdListener.onAdLoadFailed(blockKey, 2004,
                            "No available platform.");
                }
            }
            // With both pools empty there is nothing to preload, so every block is reported as
            // failed and the config is marked failed.
            if (mPriorPlatformPool.isEmpty() && mGenericPlatformPool.isEmpty()) {
                result = false;
                Log.e("tag_valretix", "Config error, no platform to use.");
                setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
                for (String blockKey : mBlockPlatformTable.keySet()) {
                    if (hasListener) {
                        mUserAdListener.onAdLoadFailed(blockKey, 5001,
                                "Invalid config.");
                    }
                }
                return result;
            }
        }
        LogUtil.d(TAG, sb.toString());
        LogUtil.d(TAG, "block callback lock map : " + blockCallbackLockMap.toString());
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_COMPLETED);

        // 广告块ID数据集合，用于聚合策略数据上报服务端
        Set<String> generateBlockId = globalBlockInfo.keySet();
        ADTransportManager.collectADInfo(5, generateBlockId.iterator());
        return result;
    }

    /**
     * Obtains a platform instance from the factory for the wrapper's name, keys, third-party block
     * id and ads version. A missing instance fails the wrapper, which reaches onReceive as a
     * failure event. Status codes 1 and 2 from the platform skip the preload; any other code
     * starts one if the activity is still alive.
     */
    private void platformPreload(String blockId, PlatformWrapper platformWrapper) {
        NativeFactory factory = NativeFactory.getInstance();
        BaseNativePlatform basePlatform = factory.obtainAdPlugin(platformWrapper.platformName,
                platformWrapper.thirdPartyAppKey,
                platformWrapper.thirdPartyAppSecret,
                platformWrapper.thirdPartyBlockId,
                platformWrapper.adsVersion);
        if (basePlatform == null) {
            LogUtil.w(TAG, "[PRELOAD] Can not find the third-party platform " + platformWrapper.platformName + ".");
            platformWrapper.onAdFailed(blockId, ValretixAdsError.THIRD_PARTY_ERROR, "No platform be found.");
        } else {
            int loadStatus = basePlatform.getStatusCode(blockId);
            if (loadStatus != 1 && loadStatus != 2) {
                // 当前无广告，开始预加载
                if (mCurrentActivityWr == null || mCurrentActivityWr.get() == null) {
                    LogUtil.w(TAG, "[PRELOAD] Activity is destroyed, the platform "
                            + platformWrapper.platformName
                            + " preloading interrupt.");
                    platformWrapper.onAdFailed(blockId, ValretixAdsError.ACTIVITY_ERROR,
                            "Activity is destroyed.");
                } else {
                    CheckPlugin.get().reportCache(basePlatform, "加载");
                    // The instance must be attached before preload, because preload fails the
                    // wrapper at once when it holds no platform.
                    platformWrapper.setPlatform(basePlatform);
                    platformWrapper.preload(mCurrentActivityWr.get());
                }
            }
        }
    }

    /**
     * 预加载全部的广告块
     */
    private void preloadAllBlock() {
        // While a config request is in flight every call is dropped; the status is set to LOADING
        // before the request is sent, so repeated calls before the answer arrives do not send
        // duplicate requests.
        if (mConfigStatus != STATUS_CODE_CONFIG_LOADING) {
            if (needRefreshConfig()) {
                setLoadConfigStatus(STATUS_CODE_CONFIG_LOADING);
                loadNativeAdAggregationConfig();
            } else {
                scheduleBlockPreload();
            }
        } else {
            LogUtil.d(TAG, "Native ads config are loading, do nothing.");
        }
    }

    /**
     * 上报配置相关的事件
     *
     * @param eventType 事件id
     */
    private void reportConfigEvent(String eventType) {
        ReportHelper.Builder builder = new ReportHelper.Builder().
                setEventType(eventType);
        ReportHelper.getInstance().reportNative(builder);
    }

    /**
     * Like reportConfigEvent, but it attaches the block id when one is given.
     */
    private void reportEvent(String eventId, String blockId) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventId);
        if (!TextUtils.isEmpty(blockId)) {
            builder.setBlockId(blockId);
        }
        ReportHelper.getInstance().reportNative(builder);
    }

    /**
     * 调度预加载
     */
    private void scheduleBlockPreload() {
        // 通知已就绪
        for (String blockId : mBlockPlatformTable.keySet()) {
            // First replays a ready event, with platform id "Anyone", for each block that already
            // holds a ready platform within its limits, so the listener hears onAdLoaded whenever
            // the block's lock is still true, without waiting for a new load.
            if (hasReadyPlatform(mBlockPlatformTable.get(blockId))) {
                onReceive(new PlatformStatus(blockId, 11, "Anyone"));
            }
        }

        // Preloading itself needs a supported network; isNetworkSupported has already reported the
        // refusal to the listener when it returns false.
        if (isNetworkSupported()) {
            // 超出展示限制的平台
            List<PlatformWrapper> commonEligiblePlatformList = new ArrayList<>(1);
            // 所有满足展示机会的平台数据
            List<PlatformWrapper> perfectEligiblePlatformList =
                    new ArrayList<>(1);
            List<PlatformWrapper> targetList;
            Iterator<PlatformWrapper> platformIterator;
            // 遍历各个广告块
            for (String blockId : mBlockPlatformTable.keySet()) {
                // 遍历各个广告平台的唯一id
                for (String platformId : mBlockPlatformTable.get(blockId)) {
                    // Each platform key resolves to its priority wrapper, its generic wrapper or
                    // both; the two work lists are reused across keys and cleared each time.
                    targetList = findPlatformById(platformId);
                    if (targetList == null || targetList.isEmpty()) {
                        LogUtil.w(TAG, "[PRELOAD] Can not find the third-party platform which id is " + platformId);
                        continue;
                    }
                    // 归零缓存列表
                    commonEligiblePlatformList.clear();
                    perfectEligiblePlatformList.clear();
                    perfectEligiblePlatformList.addAll(targetList);
                    // 验证是否能够预加载
                    platformIterator = targetList.iterator();
                    PlatformWrapper platformWrapper;
                    // 遍历广告平台
                    while (platformIterator.hasNext()) {
                        platformWrapper = platformIterator.next();
                        if (platformWrapper != null) {
                            // Wrappers over their show limit move from the eligible list to the
                            // over-limit list; null entries are only logged.
                            if (isOverShowLimit(platformWrapper)) {
                                // 超出展示限制，不应该预加载的平台
                                commonEligiblePlatformList.add(platformWrapper);
                                perfectEligiblePlatformList.remove(platformWrapper);
                                continue;
                            }
                        } else {
                            LogUtil.w(TAG, "[PRELOAD] platformWrapper from findPlatformById() is null");
                        }
                    }

                    // 有满足预加载要求的广告平台
                    if (perfectEligiblePlatformList.size() > 0) {
                        // 优先预加载高优先级的广告
                        boolean hasPreload = false;
                        for (PlatformWrapper platform : perfectEligiblePlatformList) {
                            if (platform.hasPriority) {
                                // platformPreload itself asks the platform for its status, so a
                                // wrapper that is already loading or loaded is not reloaded.
                                platformPreload(blockId, platform);
                                hasPreload = true;
                                break;
                            }
                        }
                        // 只有当高优先级的广告未发起预加载时，再考虑常规的广告平台
                        if (!hasPreload) {
                            for (PlatformWrapper platform : perfectEligiblePlatformList) {
                                if (!platform.hasPriority) {
                                    platformPreload(blockId, platform);
                                    break;
                                }
                            }
                        }
                    } else {
                        // When every wrapper for the key is over its limit, each over-limit
                        // wrapper raises one OUT_OF_SHOW_LIMIT failure on the key's first wrapper,
                        // marking it failed and sending a failure event to onReceive.
                        for (PlatformWrapper platformWrapper1 : commonEligiblePlatformList) {
                            String adPlatformType = "-generic";
                            if (platformWrapper1.hasPriority) {
                                adPlatformType = "-prior";
                            }
                            targetList.get(0).onAdFailed(blockId, ValretixAdsError.OUT_OF_SHOW_LIMIT,
                                    "Impression is out of limits.");
                            LogUtil.d(TAG, "[PRELOAD] Platform " + platformWrapper1.platformName + adPlatformType
                                    + "'s impressions are out of limits.");

                        }
                    }
                }
            }
        }
    }

    /**
     * 设置加载广告配置的状态
     */
    private synchronized void setLoadConfigStatus(int status) {
        // mConfigStatus is volatile, so unsynchronized readers such as preloadAllBlock see the
        // value written here.
        this.mConfigStatus = status;
    }

    /**
     * Only a weak reference is kept so that a finished activity can be collected; platformPreload
     * checks that the referent is still alive before using it.
     */
    private void updateCurrentActivity(Activity activity) {
        if (mCurrentActivityWr != null) {
            mCurrentActivityWr.clear();
        }
        mCurrentActivityWr = new WeakReference<>(activity);
    }

    /**
     * 获取原生数据对象，后续的原生处理必须基于该对象
     */
    public NativeAdBeanPro getAdData(String blockId) {
        // Returns null unless the network is connected, the config is present, the block passes
        // the config manager's probability and impression checks, and the block has platform keys.
        LogUtil.i(TAG, "----------ValretixNativeAd getNativeAdBeanPro----------");
        LogUtil.d(TAG, "[BLOCK_ID]=" + blockId);
        NativeAdBeanPro nativeAdBeanPro = null;
        if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
            Log.e("tag_valretix", "Network disconnect!");
        } else if (mNativeConfigManager == null) {
            Log.w("tag_valretix", "The configuration has not been initialize!");
        } else if (!mNativeConfigManager.judgeBlockIsAllow(blockId)) {
            Log.w("tag_valretix", "The block probability check does not pass.");
        } else if (!mNativeConfigManager.impressionLimit(blockId)) {
            Log.w("tag_valretix", "This block's impressions is out of limits.");
        } else {
            HashSet<String> platformIds = mBlockPlatformTable.get(blockId);
            if (platformIds == null || platformIds.isEmpty()) {
                // 该广告块没有广告平台
                Log.w("tag_valretix", "Block id does not exist or error.");
            } else {
                // A block keeps returning the same marked wrapper's data until onAdClose removes
                // the mark, so repeated calls do not pick a new platform.
                PlatformWrapper mNativeWrapper = mMarkedBlockPlatform.get(blockId);
                if (mNativeWrapper == null) {
                    List<PlatformWrapper> readyPriorSet = getReadyPriorPlatform(blockId);
                    // 没有一级广告
                    if (readyPriorSet.isEmpty()) {
                        List<PlatformWrapper> readyGenericSet = getReadyGenericPlatforms(blockId);
                        LogUtil.d(TAG, "This ad block has generic platform : " +
                                readyGenericSet.size());
                        mNativeWrapper = pickGenericPlatform(blockId, readyGenericSet);
                    } else {
                        LogUtil.d(TAG, "This ad block has prior platform : " +
                                readyPriorSet.size());
                        // The priority list is sorted, so the smallest level wins; generic
                        // platforms are considered only when no priority platform is ready.
                        mNativeWrapper = readyPriorSet.get(0);
                    }
                    // lock() fetches the cached ad data from NativeCacheManager. Only when data is
                    // found is the wrapper marked for the block and event 1700 reported;
                    // otherwise, if allowed, a new preload round starts and null is returned.
                    if (mNativeWrapper != null && mNativeWrapper.lock()) {
                        mMarkedBlockPlatform.put(blockId, mNativeWrapper);
                        reportEvent("1700", blockId);
                        nativeAdBeanPro = mNativeWrapper.mNativeAdData;
                    } else if (allowPreload) { // 如果没有原生了，刷新
                        preloadAllBlock();
                    }
                } else {
                    nativeAdBeanPro = mNativeWrapper.mNativeAdData;
                }
            }
        }
        return nativeAdBeanPro;
    }

    /**
     * 获取当前已经准备好的平台广告集合
     *
     * @param blockId 广告ID
     */
    public String getReadyPlatformSet(String blockId) {
        // Builds a JSON object mapping platform name to ready flag over the block's ready priority
        // and generic wrappers; when a name appears more than once, a true value already stored is
        // never overwritten.
        Map<String, Boolean> platformStatus = new HashMap<>();
        List<PlatformWrapper> readyPlatform = getReadyPriorPlatform(blockId);
        // 先处理一级广告平台的就绪情况
        if (readyPlatform.isEmpty()) {
            // An empty priority result is the immutable empty list, so it is replaced with a
            // mutable one before the generic wrappers are added.
            readyPlatform = new ArrayList<>();
        }
        readyPlatform.addAll(getReadyGenericPlatforms(blockId));
        // 再处理聚合策略平台的就绪情况
        // 记录该广告块的平台的就绪状态
        if (!readyPlatform.isEmpty()) {
            Boolean readyFlag;
            for (PlatformWrapper platform : readyPlatform) {
                readyFlag = platformStatus.get(platform.platformName);
                if (readyFlag != null && readyFlag) {
                    continue;
                }
                platformStatus.put(platform.platformName, platform.isReady());
            }
        }
        // Example: two ready wrappers of platform A and one of platform B give
        // {"A":true,"B":true}; an unknown block gives {}.
        JSONObject jsonObject = new JSONObject(platformStatus);
        return jsonObject.toString();
    }

    /**
     * May be called more than once; each call replaces the activity and listener and runs
     * preloadAllBlock, while the config event is reported only on the first call. invokedInit is
     * set after that call, and onMessageReceived ignores connectivity changes until it is set.
     */
    public void init(Activity activity, ValretixNativeAd.NativeAdListener listener) {
        LogUtil.i(TAG, "Version:4.7.5.0, productName:ValretixNativeAd");
        LogUtil.i(TAG, "----------ValretixNativeAd INIT----------");
        LogUtil.i(TAG, "Native ads platform List : " + adPlatformList);
        // 传入当前的最新activity引用
        updateCurrentActivity(activity);
        setAdListener(listener);

        if (!invokedInit) {
            reportConfigEvent("15");
        }
        // 预加载全部的广告块
        preloadAllBlock();

        if (!invokedInit) {
            invokedInit = true;
        }
    }

    /**
     * @param view        广告视图
     * @param ad          广告数据
     */
    @Deprecated
    public void onAdClick(View view, NativeAdBeanPro ad) {

        // Forwards the click only when the ad data equals the data held by the wrapper marked for
        // its block, so an ad from an earlier pick is rejected.
        LogUtil.i(TAG, "----------ValretixNativeAd CLICK----------");
        LogUtil.d(TAG, "[BLOCK_ID]=" + ad);
        if (ad == null || TextUtils.isEmpty(ad.ourBlockId)
                || TextUtils.isEmpty(ad.platformName)) {
            Log.e("tag_valretix", "The native ad data is incomplete.");
            return;
        }
        // 寻找当前被选中的广告平台
        PlatformWrapper mNativeWrapper = mMarkedBlockPlatform.get(ad.ourBlockId);
        if (mNativeWrapper == null || mNativeWrapper.mNativePlatform == null
                || !ad.equals(mNativeWrapper.mNativeAdData)) {
            Log.e("tag_valretix", "Unknown error!");
            return;
        }

        mNativeWrapper.mNativePlatform.click(view, ad);
    }

    /**
     * 广告点击
     *
     * @param view          广告视图
     * @param adData        广告数据
     */
    public void onAdClick(View view, Map<String, Float> clickLocationMap, NativeAdBeanPro adData) {
        // Same checks as the older click method; the click location map is passed through to the
        // platform unchanged.
        LogUtil.i(TAG, "----------ValretixNativeAd CLICK----------");
        LogUtil.d(TAG, "[BLOCK_ID]=" + adData);
        if (adData == null || TextUtils.isEmpty(adData.ourBlockId)
                || TextUtils.isEmpty(adData.platformName)) {
            Log.e("tag_valretix", "The native ad data is incomplete.");
            return;
        }
        // 寻找当前被选中的广告平台
        PlatformWrapper mNativeWrapper = mMarkedBlockPlatform.get(adData.ourBlockId);
        if (mNativeWrapper == null || mNativeWrapper.mNativePlatform == null
                || !adData.equals(mNativeWrapper.mNativeAdData)) {
            Log.e("tag_valretix", "Unknown error!");
            return;
        }

        mNativeWrapper.mNativePlatform.click(view, clickLocationMap, adData);
    }

    /**
     * 广告关闭
     *
     * @param view          广告视图
     * @param adData        广告数据
     */
    public void onAdClose(View view, NativeAdBeanPro adData) {
        // Removes the block's mark before checking the wrapper, so the next getAdData picks
        // afresh; unlock() drops the wrapper's data so that its next lock() fetches new cached
        // data.
        LogUtil.i(TAG, "----------ValretixNativeAd CLOSE----------");
        LogUtil.d(TAG, "[BLOCK_ID]=" + adData);
        if (adData == null || TextUtils.isEmpty(adData.ourBlockId)) {
            Log.e("tag_valretix", "The native ad data is incomplete.");
            return;
        }
        // 寻找当前被选中的广告平台
        PlatformWrapper mNativeWrapper = mMarkedBlockPlatform.get(adData.ourBlockId);
        mMarkedBlockPlatform.remove(adData.ourBlockId);
        if (mNativeWrapper == null) {
            Log.e("tag_valretix", "Unknown error!");
            return;
        }

        mNativeWrapper.unlock();
        if (mNativeWrapper.mNativePlatform != null) {
            mNativeWrapper.mNativePlatform.unbindView(view, adData);
        }
    }

    /**
     * 广告展示
     *
     * @param view          广告视图
     * @param adData        广告数据
     */
    public void onAdExposure(View view, NativeAdBeanPro adData) {

        // Re-locks the block first so that the next ready event reaches the listener, then asks
        // the marked platform to show with the current activity; if allowed, a preload round
        // follows whether or not the show went ahead.
        LogUtil.i(TAG, "----------ValretixNativeAd SHOW----------");
        LogUtil.d(TAG, "[BLOCK_ID]=" + adData);
        if (adData == null || TextUtils.isEmpty(adData.ourBlockId)
                || TextUtils.isEmpty(adData.platformName)) {
            Log.e("tag_valretix", "Exposure failure, the native ad data is incomplete.");
        } else {
            lockShowingPlatform(adData.ourBlockId);
            // 寻找当前被选中的广告平台
            PlatformWrapper mNativeWrapper = mMarkedBlockPlatform.get(adData.ourBlockId);
            if (mNativeWrapper == null || mNativeWrapper.mNativePlatform == null
                    || !adData.equals(mNativeWrapper.mNativeAdData)) {
                Log.e("tag_valretix", "Exposure failure, the native ad data is incomplete.");
            } else {
                mNativeWrapper.mNativePlatform.show(mCurrentActivityWr.get(), adData, view);
            }
        }
        if (allowPreload) {
            preloadAllBlock();
        }
    }

    @Override
    public void onComplete(Object... objects) {
        // Reads the config processor with the same type argument 5 used for the sync; a null
        // processor counts as a failed load and is reported with 5001.
        mNativeConfigManager = (NativeConfigManager) AdConfigManager.getInstance().
                getConfigProcessor(5, null);
        if (mNativeConfigManager == null) {
            Log.e("tag_valretix", "Load native ad config failure.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasListener) {
                ValretixNativeAd.NativeAdListener adValretixNativeAd = mUserAdListener;
                adValretixNativeAd.onAdLoadFailed("", 5001, "Invalid config.");
            }
        } else {
            Log.d("tag_valretix", "Load native ad config successfully.");
            reportConfigEvent("02");
            // Preloading starts only after the pools were rebuilt successfully;
            // platformDataFiltering has already reported every failure.
            if (platformDataFiltering()) {
                scheduleBlockPreload();
            }
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Any config request error marks the status failed, so the next preloadAllBlock call
        // requests the config again.
        Log.e("tag_valretix", "Load native ad config failure. code=" + errorCode);
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
        if (hasListener) {
            mUserAdListener.onAdLoadFailed("",
                    5001, "Invalid config.");
        }
    }

    /**
     * 当接收到其他组件发来的通知时
     *
     * @param action : extra text that indicates the current events.
     */
    public void onMessageReceived(String action) {
        // Ignored until both the SDK and this strategy's init have run; only a connectivity
        // broadcast received while connected triggers preloadAllBlock, and every other action is
        // ignored.
        if (!ValretixAds.isSdkReady()) {
            LogUtil.e(TAG, "ValretixAds onMessageReceived is not initialized");
            return;
        }
        if (!invokedInit) {
            LogUtil.d(TAG, "ValretixNativeAd onMessageReceived is not initialized");
            return;
        }
        if (action != null) {
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    && NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
                preloadAllBlock();
            }
        } else {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }

    @Override
    public void onReceive(PlatformStatus event) {
        // Dispatches the event codes the wrappers send: 11 from onCacheReady and from
        // scheduleBlockPreload's replay, 12 from failures, 20 from onAdShow, 22 from onAdClose and
        // 30 from onAdClick.
        LogUtil.d(TAG, "New callback: EventId=" + event.getStatus());
        int status = event.getStatus();
        switch (status) {
            // 预加载成功
            case 11:
                LogUtil.e("原生广告加载成功：" + event.getPlatformId());
                handleLoadReadyCallback(event.getBlockId());
                break;
            case 12:
                // 只有当该广告块下所有平台都已失败或超时，才回调onAdLoadFailed
                LogUtil.e("原生广告加载失败：" + event.getPlatformId());
                // Counts the block's wrappers that have neither failed nor timed out. Idle and
                // loaded wrappers count as active, so the failure callback fires only when every
                // wrapper has failed or its three-minute preload has expired.
                synchronized (this) {
                    HashSet<String> platformIdSet = mBlockPlatformTable.get(event.getBlockId());
                    if (platformIdSet != null && !platformIdSet.isEmpty()) {
                        int activePlatformCount = 0;
                        // 遍历该广告块下的平台，是否有可用的平台
                        for (String platformId : platformIdSet) {
                            List<PlatformWrapper> platformWrappers = findPlatformById(platformId);
                            if (platformWrappers == null || platformWrappers.isEmpty()) {
                                continue;
                            }
                            for (PlatformWrapper platformWrapper : platformWrappers) {
                                if (platformWrapper != null
                                        && platformWrapper.statusPreload != PlatformWrapper.STATUS_LOAD_FAILED
                                        && !platformWrapper.isTimeout()) {
                                    activePlatformCount++;
                                }
                            }
                        }
                        if (activePlatformCount == 0) {
                            handleLoadFailureCallback(event.getBlockId(),
                                    1001, "No AD ready.");
                        }
                    } else {
                        // A failure for a block with no key set is reported with 2004 rather than
                        // 1001.
                        LogUtil.e(TAG, "Platform already return result, but this"
                                + " platform did not be cached.");
                        handleLoadFailureCallback(event.getBlockId(),
                                2004, "No available platform.");
                    }
                }
                break;
            case 20:
                LogUtil.e("原生广告展示成功：" + event.getPlatformId());
                if (hasListener) {
                    mUserAdListener.onAdDisplayed(event.getBlockId());
                }
                break;
            // 23 is logged like 22, and neither code calls the listener.
            case 22:
            case 23:
                LogUtil.e("原生广告关闭：" + event.getPlatformId());
                break;
            case 30:
                LogUtil.e("原生广告点击成功：" + event.getPlatformId());
                if (hasListener) {
                    mUserAdListener.onAdClicked(event.getBlockId());
                }
                break;
            default:
                break;
        }
    }

    public void release() {

    }

    /**
     * 设置用户设置的三方回调广告监听接口
     *
     * @param listener 回调接口
     */
    public void setAdListener(ValretixNativeAd.NativeAdListener listener) {
        // Passing null disables all listener callbacks through hasListener.
        mUserAdListener = listener;
        hasListener = (mUserAdListener != null);
    }

    /**
     * 设置是否预加载下一条广告
     */
    protected void setAllowPreload(boolean allow) {
        // When false, getAdData and onAdExposure no longer start a preload round, but init and
        // connectivity changes still do.
        allowPreload = allow;
    }

    /**
     * 优先级比较器
     */
    static class PriorityComparator implements Comparator<PlatformWrapper> {

        /**
         * Orders by priorityLevel ascending; a null argument, an equal object or an equal level
         * compares as 0. Example: levels 2 and 5 give -1, so the level-2 wrapper sorts first.
         */
        @Override
        public int compare(PlatformWrapper source, PlatformWrapper target) {
            if (source != null && target != null && !source.equals(target)) {
                if (source.priorityLevel != target.priorityLevel) {
                    return source.priorityLevel > target.priorityLevel ? 1 : -1;
                }
            }
            return 0;
        }
    }

    /**
     * 各个平台的控制器管理器
     */
    private static class PlatformWrapper implements InterstitialAdEventListener {

        // 预加载的过期时间
        private static final long PRELOAD_TIMEOUT_MILLIS = 3 * 60 * 1000;
        /**
         * statusPreload goes from IDLE to LOADING in preload(), to LOAD_COMPLETED on onCacheReady
         * or when isReady sees the platform report ready, and to LOAD_FAILED on failure; these are
         * not the PlatformStatus event codes, even where the numbers coincide.
         */
        private static final int STATUS_IDLE = 0;
        private static final int STATUS_LOADING = 11;
        private static final int STATUS_LOAD_COMPLETED = 12;
        private static final int STATUS_LOAD_FAILED = 13;
        // 原生广告对象
        private NativeAdBeanPro mNativeAdData;
        /**
         * Set by platformPreload just before preload and null until then; isReady, preload and the
         * click and show paths all check for null.
         */
        private BaseNativePlatform mNativePlatform;
        /**
         * Receives every event this wrapper emits; in this file it is always the strategy, set
         * right after construction.
         */
        private PlatformStatusReceiver mPlatformStatusReceiver;
        // 所属的广告块
        private String blockId;
        // 所属的广告平台
        private String platformName;
        // 第三方SDK中广告块
        private String thirdPartyBlockId;
        // 第三方SDK权限的appKey
        private String thirdPartyAppKey;
        private String thirdPartyAppSecret;// 第三方SDK鉴权的app_secret
        // 命中的概率
        private double probability;
        // 广告版本
        private int adsVersion;
        // 平台最大的展现次数
        private int frequencyLimit;
        /**
         * Set when preload starts; isTimeout measures the elapsed time from this value.
         */
        private long lastPreloadTime;
        // 优先级别
        private int priorityLevel;
        /**
         * The same key used in both pools; it is sent as the platform id with every event.
         */
        private String platformId;
        // 是否有高优先级
        private boolean hasPriority;
        private int generation;
        // 准备的状态
        private volatile int statusPreload = STATUS_IDLE;

        /**
         * Priority constructor: priorityLevel comes from the config index, and probability stays
         * 0.
         */
        public PlatformWrapper(String blockId, String thirdPartyAppKey, String thirdPartyAppSecret,
                               ThirdPartyBlockInfo.PriorBlockConfig prioritBlock) {
            this.blockId = blockId;
            this.thirdPartyAppKey = thirdPartyAppKey;
            this.thirdPartyAppSecret = thirdPartyAppSecret;

            platformName = prioritBlock.getThirdPartyName();
            thirdPartyBlockId = prioritBlock.getThirdPartyBlockId();
            priorityLevel = prioritBlock.getIndex();
            frequencyLimit = prioritBlock.getShowNumber();
            platformId = Utils.generateUniquePlatformKey(platformName,
                    thirdPartyBlockId);
            hasPriority = true;
        }

        /**
         * Generic constructor: probability comes from the rate, and priorityLevel stays 0.
         */
        public PlatformWrapper(String blockId, String thirdPartyAppKey, String thirdPartyAppSecret,
                               ThirdPartyBlockInfo.BlockConfig polymerizedBlockConfig) {
            this.blockId = blockId;
            this.thirdPartyAppKey = thirdPartyAppKey;
            this.thirdPartyAppSecret = thirdPartyAppSecret;

            platformName = polymerizedBlockConfig.getThirdPartyName();
            thirdPartyBlockId = polymerizedBlockConfig.getThirdBlockId();
            probability = polymerizedBlockConfig.getRate();
            frequencyLimit = polymerizedBlockConfig.getShowNumber();
            platformId = Utils.generateUniquePlatformKey(platformName,
                    thirdPartyBlockId);
            hasPriority = false;
        }

        /**
         * Besides the stored flag, it asks the platform for the block's status code and promotes
         * the flag to LOAD_COMPLETED when that code equals STATUS_CODE_READY, so readiness
         * reported by the platform counts even without an onCacheReady callback.
         */
        public boolean isReady() {
            boolean result = statusPreload == STATUS_LOAD_COMPLETED;
            if (mNativePlatform != null && mNativePlatform.getStatusCode(blockId) == ValretixAdsConfig.STATUS_CODE_READY) {
                statusPreload = STATUS_LOAD_COMPLETED;
                result = true;
            }
            return result;
        }

        /**
         * 预加载是否超时
         */
        public boolean isTimeout() {
            // Only a wrapper still LOADING can time out, once three minutes have passed since
            // preload started. Example: preload at time t and a check at t + 180000 ms returns
            // true.
            boolean result = statusPreload == STATUS_LOADING
                    && (System.currentTimeMillis() - lastPreloadTime >= PRELOAD_TIMEOUT_MILLIS);
            return result;
        }

        /**
         * Fetches cached ad data only when none is held, so repeated locks return the same data
         * until unlock; any throwable from the cache leaves the wrapper unlocked.
         */
        public synchronized boolean lock() {
            boolean result = false;
            try {
                if (mNativeAdData == null) {
                    LogUtil.e(TAG, "获取原生数据");
                    mNativeAdData = NativeCacheManager.getInstance().getNativeCache(blockId, platformName);
                }
                if (mNativeAdData != null) {
                    result = true;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return result;
        }

        @Override
        public void onAdClick(String blockId) {
            LogUtil.d(TAG, "onAdClick:" + blockId);
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId,
                        30, platformId));
            }
        }

        @Override
        public void onAdClose(String blockId) {
            LogUtil.d(TAG, "onAdClosed:" + blockId);
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId,
                        22, platformId));
            }
        }

        @Override
        public void onAdFailed(String blockId, ValretixAdsError error, String msg) {
            LogUtil.d(TAG, "onAdFailed:" + blockId + "   " + error + "   " + msg);
            // Marks the wrapper failed before notifying, so the active count in onReceive already
            // excludes it.
            statusPreload = STATUS_LOAD_FAILED;
            CheckPlugin.get().reportCache(mNativePlatform, "失败", msg);
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId,
                        12, platformId));
            }
        }

        @Override
        public void onAdShow(String blockId, String creatived) {
            LogUtil.d(TAG, "onAdShow:" + blockId);
            // Counts one impression for the block id and one for the platform key ("native" plus
            // the name, with "priorit" for priority wrappers), which isOverShowLimit and
            // hasReadyPlatform later read.
            ShowLimitHelper.updateShowLimit(blockId);
            String gid = "native" + platformName;
            if (hasPriority) {
                gid = "native" + platformName + "priorit";
            }
            ShowLimitHelper.updateShowLimit(gid);
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId,
                        20, platformId));
            }
        }


        @Override
        public void onCacheReady(String blockId) {
            LogUtil.d(TAG, "onCacheReady:" + blockId);
            // Sets the flag before notifying, so the wrapper already counts as ready when
            // handleLoadReadyCallback and any later ready checks run.
            statusPreload = STATUS_LOAD_COMPLETED;
            CheckPlugin.get().reportCache(mNativePlatform, "就绪");
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId,
                        11, platformId));
            }
        }

        /**
         * Records LOADING and the start time before calling the platform, so isTimeout measures
         * from here; without a platform the wrapper fails at once and emits event 12.
         */
        public void preload(Activity activity) {
            if (mNativePlatform != null) {
                statusPreload = STATUS_LOADING;
                lastPreloadTime = System.currentTimeMillis();
                mNativePlatform.preload(activity, thirdPartyAppKey, thirdPartyBlockId, thirdPartyAppSecret,
                        blockId, this);
            } else {
                LogUtil.e(TAG, "Are you forget to set BasePlatform?");
                statusPreload = STATUS_LOAD_FAILED;
                CheckPlugin.get().reportCache(mNativePlatform, "失败", "The platform " + platformName + "'s instance is null.");
                if (mPlatformStatusReceiver != null) {
                    mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId,
                            12, platformId));
                }
            }
        }

        void setAdsVersion(int adsVersion) {
            this.adsVersion = adsVersion;
        }

        public void setPlatform(BaseNativePlatform platform) {
            this.mNativePlatform = platform;
        }

        void setResultReceiver(PlatformStatusReceiver receiver) {
            mPlatformStatusReceiver = receiver;
        }

        /**
         * Clears only the held data; the block's mark is removed separately by onAdClose.
         */
        public synchronized void unlock() {
            LogUtil.e(TAG, "重置原生数据");
            mNativeAdData = null;
        }

    }

    /**
     * Holder class: the instance is created when get() first touches this class, and JVM class
     * initialization guarantees that happens once.
     */
    private static class InnerInstance {
        static final NativeAdStrategy instance = new NativeAdStrategy();
    }
}

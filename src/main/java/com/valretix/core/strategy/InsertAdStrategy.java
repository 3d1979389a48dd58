/*
 * Runs interstitial ads across several third-party ad platforms for each ad block. It loads the
 * aggregation config, builds a table of platform keys per block and pools of prior and generic
 * platform wrappers, preloads one wrapper per key, and picks a ready wrapper when an ad is shown.
 * Loading is asynchronous: preloadAllBlock calls loadConfig, and when onComplete arrives it
 * filters the data and schedules preloads. Later calls reuse the loaded config while
 * needRefreshConfig returns false. Every PlatformWrapper reports plugin events to onReceive as
 * PlatformStatus codes, which drive the load listener (gated per block by a callback lock) and the
 * latest interaction listener.
 */
package com.valretix.core.strategy;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixInterstitialAd;
import com.valretix.ads.checker.CheckPlugin;
import com.valretix.adutil.collect.ADTransportManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.RequestCallback;
import com.valretix.core.app.LifecycleManager;
import com.valretix.core.config.AdConfigManager;
import com.valretix.core.config.InterstitialConfigManager;
import com.valretix.core.factory.InterstitialFactory;
import com.valretix.core.helper.ShowLimitHelper;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.core.Utils;
import com.valretix.platform.interstitial.BaseInsertPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance implements RequestCallback, which receives the config request result, and
 * PlatformStatusReceiver, which receives the event of every wrapper it creates.
 */
public final class InsertAdStrategy implements RequestCallback, PlatformStatusReceiver {

    private static final String TAG = "ValretixAds_InsertAdStrategy";
    /**
     * These states steer preloadAllBlock. IDLE and LOAD_FAILED make it fetch the config again,
     * CONFIG_LOADING makes it do nothing, and LOAD_COMPLETED lets it preload. isReady and showAd
     * also refuse to work unless the state is LOAD_COMPLETED.
     */
    private static final int STATUS_CODE_IDLE = 0;
    private static final int STATUS_CODE_CONFIG_LOADING = 11;                                     //配置正在加载
    private static final int STATUS_CODE_CONFIG_LOAD_COMPLETED = 12;                              //配置加载成功
    private static final int STATUS_CODE_CONFIG_LOAD_FAILED = 13;                                 //配置加载错误
    /**
     * In showAd, a call whose time since the last accepted call is at most this many milliseconds
     * is dropped without any callback.
     */
    private static final long THRESHOLD_TIME_WRONG_TOUCH = 2000;                                  //广告防止误触的时间阈值

    /**
     * Set by the first init call. onMessageReceived ignores events until then, and the init report
     * event is sent only on that first call.
     */
    private boolean isInitInvoked;
    /**
     * Mirrors mAdLoadListener != null. Every call on the load listener checks this flag first, so
     * a null listener is never called.
     */
    private boolean hasLoadListener;
    /**
     * Set in lockShowingPlatform when a show starts, and cleared by unlockShowingPlatform on a
     * show failure or dismissal.
     */
    private PlatformWrapper mShowingPlatform;
    private InterstitialConfigManager mInsertConfigManager;
    private PriorityComparator mPriorityComparator;
    /**
     * A weak reference, so the strategy does not keep an activity alive. platformPreload stops
     * with an activity error once the referent has been collected.
     */
    private WeakReference<Activity> mCurrentActivityWr;
    private Handler mUIHandler;
    private String mInsertAdsList;                                                                //插页广告平台名称
    private ValretixInterstitialAd.AdLoadListener mAdLoadListener;                                   //ValretixInterstitialAd的广告加载接口对象
    private ValretixInterstitialAd.AdInteractionListener mAdInteractionListener;                     //ValretixInterstitialAd的广告事件回调接口对象
    /**
     * Volatile because isReady, showAd and needRefreshConfig read it without a lock, while writes
     * go through the synchronized setLoadConfigStatus.
     */
    private volatile int statusLoadConfig = STATUS_CODE_IDLE;                                     //表示配置加载状态的变量
    private long lastShowingTime = 0;
    /**
     * Holds one flag per block. true means the next ready callback will still report onAdLoaded
     * and that failures may be reported. The ready callback sets it to false, and a show sets it
     * back to true.
     */
    private HashMap<String, AtomicBoolean> blockCallbackLockMap = new HashMap<>();                //广告加载和加载失败时的回调锁
    /**
     * Holds the last hasReadyPlatform result per block, as written by isReady, and is set to false
     * when showAd finds no platform. showAd runs a fresh readiness check only when the entry is
     * missing or false.
     */
    private HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
    /**
     * Maps each block name to the keys built by Utils.generateUniquePlatformKey. A key is added
     * even when no wrapper could be built for it, so a key may match nothing in either pool.
     */
    private HashMap<String, HashSet<String>> mBlockPlatformTable;                                 //广告块名称以及对应的平台配置信息
    /**
     * The pool is keyed by the unique platform key, not by block. A key configured in two blocks
     * therefore shares one wrapper, which the first block to list it creates.
     */
    private HashMap<String, PlatformWrapper> mPriorPlatformPool;                                  //优先平台缓存池
    private HashMap<String, PlatformWrapper> mGenericPlatformPool;                                //通用平台缓存池
    /**
     * showAd fills this map per block, but onReceive forwards events only to
     * mAdInteractionListener, which holds the listener of the most recent accepted show.
     */
    private HashMap<String, ValretixInterstitialAd.AdInteractionListener> mUserInteractionListenerMap;//用户回调接口对象

    /**
     * Holder-class singleton: the JVM creates INSTANCE on the first get() call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Inner {
        private static final InsertAdStrategy INSTANCE = new InsertAdStrategy();
    }

    private InsertAdStrategy() {
        mPriorityComparator = new PriorityComparator();
        // The platform list is read once, here, and sent with every config request in loadConfig.
        mInsertAdsList = InterstitialFactory.getInstance().getPlatformList();
        mBlockPlatformTable = new LinkedHashMap<>();
        mPriorPlatformPool = new LinkedHashMap<>();
        mGenericPlatformPool = new LinkedHashMap<>();
        mUserInteractionListenerMap = new HashMap<>();
        // Bound to the main looper, so runnables posted by showAd always run on the UI thread,
        // whatever thread called showAd.
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    public static InsertAdStrategy get() {
        return Inner.INSTANCE;
    }

    /**
     * Dispatches on the status code that PlatformWrapper sends. onCacheReady sends 11, a load
     * failure sends 12, a show error sends 21, onAdShow sends 20, onAdClick sends 30 and onAdClose
     * sends 22.
     */
    @Override
    public void onReceive(PlatformStatus result) {
        LogUtil.d(TAG, "New callback: EventId=" + result.getStatus() + ", platformId=" + result.getPlatformId());
        switch (result.getStatus()) {
            case 11:                                                                           // 就绪回调
                handleLoadReadyCallback(result.getBlockId());
                break;

            case 12:                                                                           // 失败回调
                // Locked because the failure check reads the block table and the pools, and may
                // end in handleLoadFailureCallback, which uses the same monitor.
                synchronized (this) {
                    // If the block is unknown or lists no keys, the failure is reported at once
                    // with code 2004. Note that this trips blockCallbackLockMap.get inside
                    // handleLoadFailureCallback if the block id has no lock.
                    HashSet<String> readyPlatforms = mBlockPlatformTable.get(result.getBlockId());
                    if (readyPlatforms == null || readyPlatforms.isEmpty()) {
                        LogUtil.e(TAG, "Platform already return result, but this platform did not be cached.");
                        handleLoadFailureCallback(result.getBlockId(), 2004, "No available platform.");
                        break;
                    }
                    int readyCount = 0;
                    for (String platformId : readyPlatforms) {
                        List<PlatformWrapper> platforms = findPlatformById(platformId);
                        if (platforms != null && !platforms.isEmpty()) {
                            for (PlatformWrapper platformWrapper : platforms) {
                                if (platformWrapper == null) {
                                    continue;
                                }
                                // A wrapper still counts as alive if it has not failed and has not
                                // been loading for longer than its timeout. For example, with
                                // wrapper A failed and wrapper B loading for one minute,
                                // readyCount is 1 and no failure is reported. Once B also fails,
                                // the count is 0.
                                if (platformWrapper.statusPreload != PlatformWrapper.STATUS_LOAD_FAILED && !platformWrapper.isTimeout()) {
                                    readyCount++;
                                }
                            }
                        }
                    }
                    // The failure is reported only when every wrapper of the block is dead. One
                    // platform failing while others are still loading is therefore not surfaced.
                    if (readyCount == 0) {
                        handleLoadFailureCallback(result.getBlockId(), 1001, "No AD ready.");
                    }
                }
                break;

            case 21:                                                                           // 广告展示失败
                // A show failure frees the showing slot and starts a new preload pass before
                // telling the user, so the block can refill for the next attempt.
                unlockShowingPlatform();
                preloadAllBlock();

                if (mAdInteractionListener != null) {
                    mAdInteractionListener.onAdError(result.getErrorCode(), result.getErrorMsg());
                }
                break;

            case 20:                                                                           // 广告展示成功
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.onAdDisplayed();
                }
                break;

            case 30:                                                                           // 广告被点击
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.onAdClicked();
                }
                break;

            // Code 23 is handled exactly like the 22 sent by onAdClose: the slot is freed,
            // preloads restart, and the user gets onAdDismissed.
            case 22:                                                                           // 广告展示结束
            case 23:
                unlockShowingPlatform();
                preloadAllBlock();

                if (mAdInteractionListener != null) {
                    mAdInteractionListener.onAdDismissed();
                }
                break;
        }
    }

    /**
     * Connectivity hook. It acts only after the SDK is ready and init has been called at least
     * once, so no preload starts before an activity and a listener exist.
     */
    public void onMessageReceived(String action) {
        if (!ValretixAds.isSdkReady()) {
            LogUtil.d(TAG, "ValretixAds onMessageReceived is not initialized");
            return;
        }
        if (!isInitInvoked) {
            LogUtil.d(TAG, "ValretixInterstitialAd onMessageReceived is not initialized");
            return;
        }
        if (action != null) {
            // Only a connectivity change that leaves the device connected starts preloading. Other
            // non-null actions are ignored without logging, and a null action only logs a warning.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
                    preloadAllBlock();
                }
            }
            return;
        }
        LogUtil.w(TAG, "onMessageReceived params error!!!");
    }

    /**
     * Success path of the config request started in loadConfig. It takes the insert config
     * processor, reports the fetch event, rebuilds the platform tables, and then preloads every
     * block.
     */
    @Override
    public void onComplete(Object... objects) {
        mInsertConfigManager = (InterstitialConfigManager) AdConfigManager.getInstance().getConfigProcessor(2, null);
        // A missing processor counts as a failed load. The state becomes LOAD_FAILED, so the next
        // preloadAllBlock call requests the config again.
        if (mInsertConfigManager == null) {
            Log.e("tag_valretix", "Load insert ad config failure.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasLoadListener) {
                mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return;
        }
        Log.d("tag_valretix", "Load insert ad config successfully.");

        //2、配置拉取完成，拉取配置埋点
        reportConfigEvent("02");

        //3、平台数据筛选和无效数据过滤
        if (!platformDataFiltering()) {
            return;
        }

        //4.预加载广告
        scheduleBlockPreload();
    }

    /**
     * Failure path of the config request. It marks the load as failed so that needRefreshConfig
     * triggers a retry, and it reports code 5001 with an empty block id, because the failure
     * belongs to no block.
     */
    @Override
    public void onError(int status, String errMsg) {
        Log.e("tag_valretix", "Load insert ad config failure. code=" + status);
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
        if (hasLoadListener) {
            mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
        }
    }

    /**
     * 加载插页广告的配置
     */
    private void loadConfig() {
        // The state is set to CONFIG_LOADING before the request goes out, so preloadAllBlock calls
        // made while the request is in flight do not start a second one.
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOADING);
        //1、开始拉取配置埋点
        reportConfigEvent("01");
        // The result arrives later through onComplete or onError on this object, not as a return
        // value.
        AdConfigManager.getInstance().syncAggregationConfig(2, mInsertAdsList, this);
    }

    /**
     * 数据过滤
     */
    private boolean platformDataFiltering() {
        // Needs both the app-info map and the block-info map to be non-empty. Each failure path
        // sets LOAD_FAILED, calls onAdLoadFailed with an empty block id and returns false, so
        // onComplete skips the preload.
        Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap = mInsertConfigManager.getThirdPartyAppInfo();
        if (thirdPartyAppInfoMap == null || thirdPartyAppInfoMap.isEmpty()) {
            LogUtil.i(TAG, "[PRELOAD_ERROR] Config error, no third-party ad info.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasLoadListener) {
                mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return false;
        }

        Map<String, ThirdPartyBlockInfo> blockInfoMap = mInsertConfigManager.getThirdPartyBlockInfos();
        if (blockInfoMap == null || blockInfoMap.isEmpty()) {
            LogUtil.e(TAG, "[PRELOAD_ERROR] Config error, no ad block configs.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasLoadListener) {
                mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return false;
        }

        // Rebuilding from scratch drops the wrappers of any earlier config. New wrappers start
        // IDLE with no plugin attached, so readiness has to be earned again through a preload.
        mBlockPlatformTable.clear();
        mPriorPlatformPool.clear();
        mGenericPlatformPool.clear();
        for (String blockName : blockInfoMap.keySet()) {
            ThirdPartyBlockInfo blockInfo = blockInfoMap.get(blockName);
            if (blockInfo == null) {
                LogUtil.w(TAG, "No configs to use for block " + blockName);
                continue;
            }
            // The keys of blockInfoMap are unique, so each block gets a new set here. It is stored
            // before the handlers run, and the handlers fill it in place.
            HashSet<String> platformIdSet = mBlockPlatformTable.get(blockName);
            if (platformIdSet == null) {
                platformIdSet = new HashSet<>();
            }
            mBlockPlatformTable.put(blockName, platformIdSet);

            // Prior configs are processed before generic ones, and both add to the same set. A key
            // listed in both lists appears once in the set but gets one wrapper in each pool.
            List<ThirdPartyBlockInfo.PriorBlockConfig> priorBlockConfigs = blockInfo.getPrioritConfig();
            if (priorBlockConfigs != null && !priorBlockConfigs.isEmpty()) {
                handlePriorBlockConfig(blockName, thirdPartyAppInfoMap, priorBlockConfigs, platformIdSet);
            }

            List<ThirdPartyBlockInfo.BlockConfig> blockConfigs = blockInfo.getConfigs();
            if (blockConfigs != null && !blockConfigs.isEmpty()) {
                handleGenericBlockConfig(blockName, thirdPartyAppInfoMap, blockConfigs, platformIdSet);
            }
        }
        StringBuilder logPlatformInfo = new StringBuilder();
        logPlatformInfo.append("The all insert ads block size is : ").append(mBlockPlatformTable.size()).append('\n');
        // The table can only be empty here if every block entry was null, because every non-null
        // block adds a set, even an empty one.
        if (mBlockPlatformTable.isEmpty()) {
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            if (hasLoadListener) {
                mAdLoadListener.onAdLoadFailed("", 5001, "Invalid config.");
            }
            return false;
        }

        for (String blockId : mBlockPlatformTable.keySet()) {
            HashSet<String> platformIdSet = mBlockPlatformTable.get(blockId);
            logPlatformInfo.append("The block(").append(blockId).append(") platform config size is : ")
                    .append(platformIdSet.size()).append('\n');

            // A lock is created only for a block seen for the first time, so it keeps its state
            // across config reloads. Starting at true lets the first ready callback report
            // onAdLoaded.
            if (!blockCallbackLockMap.containsKey(blockId)) {
                blockCallbackLockMap.put(blockId, new AtomicBoolean(true));
            }

            // A block whose lists produced no keys is reported as failed with 2004. Filtering
            // still goes on for the other blocks.
            if (platformIdSet.isEmpty() && hasLoadListener) {
                mAdLoadListener.onAdLoadFailed(blockId, 2004, "No available platform.");
            }
        }

        // A block table with keys but no wrappers means no platform had usable app info. Each
        // block is then failed with 5001, and the load counts as failed.
        if (mPriorPlatformPool.isEmpty() && mGenericPlatformPool.isEmpty()) {
            Log.e("tag_valretix", "Config error, no platform to use.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            for (String blockName : mBlockPlatformTable.keySet()) {
                if (hasLoadListener) {
                    mAdLoadListener.onAdLoadFailed(blockName, 5001, "Invalid config.");
                }
            }
            return false;
        }

        LogUtil.d(TAG, logPlatformInfo.toString());
        LogUtil.d(TAG, "block callback lock map : " + blockCallbackLockMap.toString());

        // The state must be LOAD_COMPLETED before returning, because scheduleBlockPreload, which
        // runs next in onComplete, returns early in any other state.
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_COMPLETED);

        //获取配置成功埋点
        ADTransportManager.collectADInfo(2,
                blockInfoMap.keySet().iterator());
        return true;
    }


    /**
     * Builds the non-prior wrappers for one block. Every config adds its key to the block's set,
     * but a wrapper is made only the first time the key is seen and only when its platform has app
     * info.
     */
    private void handleGenericBlockConfig(String blockName,
                                          Map<String, ThirdPartyAppInfo> appInfoMap,
                                          List<ThirdPartyBlockInfo.BlockConfig> blockConfigs,
                                          HashSet<String> platformIdSet) {
        for (ThirdPartyBlockInfo.BlockConfig blockConfig : blockConfigs) {
            if (blockConfig == null) {
                continue;
            }

            String platformName = blockConfig.getThirdPartyName();
            String uniqueId = Utils.generateUniquePlatformKey(platformName, blockConfig.getThirdBlockId());
            platformIdSet.add(uniqueId);              // 收集第三方平台标识

            // The key already has a wrapper, created by an earlier block. That wrapper, which
            // keeps the earlier block's name, is shared, and this block only records the key.
            if (mGenericPlatformPool.containsKey(uniqueId)) {
                continue;
            }
            ThirdPartyAppInfo appInfo = appInfoMap.get(platformName);
            // The platform name and app key are required, while the app secret may be empty. When
            // they are missing, the key stays in the block's set but has no wrapper, and
            // findPlatformById later returns an empty list for it.
            if (appInfo == null || TextUtils.isEmpty(appInfo.getThirdPartyName()) || TextUtils.isEmpty(appInfo.getThirdPartyAppkey())) {
                LogUtil.w(TAG, "Can not find the platform " + platformName + "'s ad info.");
                continue;
            }
            PlatformWrapper platformWrapper = new PlatformWrapper(blockName, appInfo.getThirdPartyAppkey(),
                    appInfo.getThirdPartyAppsecret(), blockConfig);
            platformWrapper.setResultReceiver(this);
            mGenericPlatformPool.put(uniqueId, platformWrapper);
        }
    }

    /**
     * The prior-config counterpart of handleGenericBlockConfig. It uses the same key rules but
     * builds wrappers with hasPriority set to true, filling the prior pool.
     */
    private void handlePriorBlockConfig(String blockName, Map<String, ThirdPartyAppInfo> appInfoMap,
                                        List<ThirdPartyBlockInfo.PriorBlockConfig> priorBlockConfigs, HashSet<String> platformIdSet) {
        for (ThirdPartyBlockInfo.PriorBlockConfig priorBlockConfig : priorBlockConfigs) {
            if (priorBlockConfig == null) {
                continue;
            }

            String platformName = priorBlockConfig.getThirdPartyName();
            String uniqueId = Utils.generateUniquePlatformKey(platformName, priorBlockConfig.getThirdPartyBlockId());
            platformIdSet.add(uniqueId);               // 收集第三方平台标识

            if (mPriorPlatformPool.containsKey(uniqueId)) {
                continue;
            }
            ThirdPartyAppInfo appInfo = appInfoMap.get(platformName);
            if (appInfo == null || TextUtils.isEmpty(appInfo.getThirdPartyName()) || TextUtils.isEmpty(appInfo.getThirdPartyAppkey())) {
                LogUtil.w(TAG, "Can not find the platform " + platformName + "'s ad info.");
                continue;
            }
            PlatformWrapper platformWrapper = new PlatformWrapper(blockName, appInfo.getThirdPartyAppkey(),
                    appInfo.getThirdPartyAppsecret(), priorBlockConfig);
            platformWrapper.setResultReceiver(this);
            mPriorPlatformPool.put(uniqueId, platformWrapper);
        }
    }

    /**
     * 检查该平台下的某个广告位是否准备就绪
     *
     * @param blockId 广告位id
     * @return boolean类型，表示广告是否就绪
     */
    public boolean isReady(String blockId, boolean isSpecific) {
        // isSpecific true also applies the block's probability check. showAd passes false, so its
        // readiness check never fails on probability.
        LogUtil.i(TAG, "---------------isReady getCacheReady---------------");
        LogUtil.d(TAG, "[BLOCK_ID]=" + blockId);

        // Checks in order: the global context exists, the network is connected, the config is
        // fully loaded, the block is within its impression limit, the probability check passes
        // when asked for, and at least one wrapper is ready. The first check that fails decides
        // the result.
        boolean isReady = false;
        if (ClientProperties.sApplicationContext == null) {
            Log.w("tag_valretix", "Unknown error: The global context is null.");
        }
        // 无网络连接
        else if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
            Log.w("tag_valretix", "Network disconnect!");
        } else {
            // 配置已初始化
            if (statusLoadConfig == STATUS_CODE_CONFIG_LOAD_COMPLETED
                    && mInsertConfigManager != null
                    && mInsertConfigManager.getAppBlockInfo() != null && !mInsertConfigManager.getAppBlockInfo().isEmpty()
                    && mInsertConfigManager.getThirdPartyAppInfo() != null && !mInsertConfigManager.getThirdPartyAppInfo().isEmpty()
                    && mInsertConfigManager.getThirdPartyBlockInfos() != null && !mInsertConfigManager.getThirdPartyBlockInfos().isEmpty()
                    && mInsertConfigManager.getGlobalConfig() != null) {
                // 本次会话是否超过最大曝光数
                if (!mInsertConfigManager.impressionLimit(blockId)) {
                    Log.w("tag_valretix", "This block's impressions is out of limits.");
                } else {
                    // 是否通过概率检查
                    if (isSpecific && !mInsertConfigManager.judgeBlockIsAllow(blockId)) {
                        Log.w("tag_valretix", "The block probability check does not pass.");
                    }
                    // 是否有就绪的广告平台
                    else {
                        // hasReadyPlatform queries each wrapper's plugin, and each query also
                        // resets the wrapper's state, as described in PlatformWrapper.isReady.
                        isReady = hasReadyPlatform(blockId);
                        if (!isReady) {
                            Log.w("tag_valretix", "No ad or loading is not done yet.");
                        }
                        // The result is cached only when readiness was actually evaluated. Early
                        // exits on impression limit or probability leave any earlier cached value
                        // in place.
                        hashMap.put(blockId, isReady);
                    }
                }
            }
            // 配置未初始化
            else {
                Log.w("tag_valretix", "The configuration has not been initialize!");
            }

            // Any not-ready result with a connected network starts preloadAllBlock. That reloads
            // the config if it is missing, or refreshes the block's platforms otherwise.
            if (!isReady) {
                preloadAllBlock();
            }
        }

        LogUtil.d(TAG, "[IS_READY] Is the block(" + blockId + ") ready? " + isReady);
        return isReady;
    }


    /**
     * 插页广告Sdk的初始化
     *
     * @param activity        当前的activity
     * @param adLoadListener  广告加载接口对象
     */
    public void init(Activity activity, ValretixInterstitialAd.AdLoadListener adLoadListener) {
        LogUtil.i(TAG, "Version:4.7.5.0, productName:ValretixInterstitialAd");
        LogUtil.i(TAG, "---------------ValretixInterstitialAd init---------------");
        LogUtil.d(TAG, "Insert ads platform list : " + mInsertAdsList);

        // Only the newest activity and listener are kept, so a later init call replaces the
        // listener that receives load callbacks for every block.
        updateCurrentActivity(activity);
        setAdLoadListener(adLoadListener);

        if (!isInitInvoked) {
            reportConfigEvent("15");
            isInitInvoked = true;
        }
        // Every init call starts a preload pass, not only the first one. Whether this reloads the
        // config or just preloads is decided in preloadAllBlock.
        preloadAllBlock();
    }

    private void setAdLoadListener(ValretixInterstitialAd.AdLoadListener listener) {
        hasLoadListener = listener != null;
        mAdLoadListener = listener;
    }

    private void updateCurrentActivity(Activity activity) {
        // The old reference is cleared so that it cannot be read after the switch, even if
        // something else still holds the old WeakReference.
        if (mCurrentActivityWr != null) {
            mCurrentActivityWr.clear();
        }
        mCurrentActivityWr = new WeakReference<>(activity);
    }

    /**
     * 插页广告Sdk销毁
     */
    public void release() {
    }

    /**
     * 显示插页广告
     *
     * @param activity            广告进来的activity
     * @param blockId             广告块的ID
     * @param interactionListener 显示广告回调
     */
    public void showAd(final Activity activity, final String blockId,
                       final ValretixInterstitialAd.AdInteractionListener interactionListener) {
        LogUtil.i(TAG, "---------------ValretixInterstitialAd show---------------");
        LogUtil.d(TAG, "[BLOCK_ID]=" + blockId);
        // 防误触：防止广告误点击
        if (System.currentTimeMillis() - lastShowingTime > THRESHOLD_TIME_WRONG_TOUCH) {
            // For example, if the last accepted show was at t=10000 and a new call comes at
            // t=11500, the 1500 ms gap is not above 2000, so the call returns with no callback.
            // The time is recorded even when a later check in this method rejects the show.
            lastShowingTime = System.currentTimeMillis();
        } else {
            return;                                      // 防止误点击
        }
        // The activity and listeners are only updated after the debounce check passes, so a
        // dropped call leaves the previous show's listener in place.
        updateCurrentActivity(activity);
        mAdInteractionListener = interactionListener;
        mUserInteractionListenerMap.put(blockId, interactionListener);
        // Errors found before a platform is chosen go straight to the listener passed in, through
        // callbackShowError, and do not pass through onReceive.
        if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
            Log.e("tag_valretix", "Network disconnect!");
            callbackShowError(interactionListener, 3002, "Network disconnect");
            return;
        }
        // 配置未初始化
        if (statusLoadConfig != STATUS_CODE_CONFIG_LOAD_COMPLETED
                || mInsertConfigManager == null
                || mInsertConfigManager.getAppBlockInfo() == null || mInsertConfigManager.getAppBlockInfo().isEmpty()
                || mInsertConfigManager.getThirdPartyAppInfo() == null || mInsertConfigManager.getThirdPartyAppInfo().isEmpty()
                || mInsertConfigManager.getThirdPartyBlockInfos() == null || mInsertConfigManager.getThirdPartyBlockInfos().isEmpty()
                || mInsertConfigManager.getGlobalConfig() == null) {
            Log.e("tag_valretix", "The configuration has not been initialize!");
            callbackShowError(interactionListener, 5001, "Invalid config.");
            return;
        }

        // No cached positive readiness for this block, so readiness is checked now, without the
        // probability check.
        if (!hashMap.containsKey(blockId) || !hashMap.get(blockId)) {
            LogUtil.w(TAG, "We strongly recommend calling the getCacheReady method before the show method!");

            if (!isReady(blockId, false)) {
                callbackShowError(interactionListener, 1001, "No AD ready.");
                return;
            }
        }
        // 本次会话是否超过最大曝光数
        if (!mInsertConfigManager.impressionLimit(blockId)) {
            Log.e("tag_valretix", "This block's impressions is out of limits.");
            callbackShowError(interactionListener, 5003, "The impressions is out of limits.");
            return;
        }

        final PlatformWrapper wrapper = choosePlatform(blockId);
        if (wrapper != null) {
            LifecycleManager.get().registerInsertActivity(activity);
            // Sets the block's callback lock back to true, so the ready callback after this show
            // reports onAdLoaded again.
            lockShowingPlatform(blockId, wrapper);
            // The wrapper's show runs on a later pass of the main loop, which keeps it off the
            // caller's thread, even when the caller is already on the main thread.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wrapper.show(activity, blockId);
                }
            }, 0);
        } else {
            Log.e("tag_valretix", "Unknown error: No platform to show.");
            callbackShowError(interactionListener, -1, "Unknown error!");
            // The cached readiness is cleared, so the next showAd re-evaluates instead of trusting
            // a stale true.
            hashMap.put(blockId, false);
        }
    }

    /**
     * Ready prior wrappers win. After an ascending sort by priorityLevel, the one with the lowest
     * level is taken. Only when no prior wrapper is ready is a weighted random pick made among the
     * ready generic wrappers, which may return null.
     */
    private PlatformWrapper choosePlatform(String blockId) {
        PlatformWrapper platformWrapper = null;
        HashSet<String> readyPlatformIds = mBlockPlatformTable.get(blockId);
        List<PlatformWrapper> readyPlatformList = getReadyPriorPlatform(readyPlatformIds);
        if (readyPlatformList.isEmpty()) {
            List<PlatformWrapper> platforms = getReadyGenericPlatforms(readyPlatformIds);
            platformWrapper = pickGenericPlatform(blockId, platforms);
        } else {
            platformWrapper = readyPlatformList.get(0);
        }
        return platformWrapper;
    }

    private void platformPreload(final String blockId, final PlatformWrapper platformWrapper) {
        String appSecret = platformWrapper.thirdPartyAppSecret;
        // A plugin is fetched from the factory on every preload attempt and attached to the
        // wrapper before its status is queried. The wrapper's isReady and show then use that
        // plugin.
        BaseInsertPlatform insertPlatform = InterstitialFactory.getInstance().obtainAdPlugin(platformWrapper.platformName,
                platformWrapper.thirdPartyAppKey, appSecret, platformWrapper.thirdPartyBlockId, platformWrapper.adsVersion);
        if (insertPlatform == null) {
            LogUtil.w(TAG, "[PRELOAD] Can not find the third-party platform " + platformWrapper.platformName);
            platformWrapper.onAdFailed(blockId, ValretixAdsError.THIRD_PARTY_ERROR, "No platform be found.");
            return;
        }
        platformWrapper.setPlatform(insertPlatform);

        // A plugin that is already loading or ready is left alone, so repeated preload passes do
        // not start duplicate loads for the same block.
        int statusCode = insertPlatform.getStatusCode(blockId);
        // 1：加载中，2：已就绪
        if (statusCode != ValretixAdsConfig.STATUS_CODE_LOADING
                && statusCode != ValretixAdsConfig.STATUS_CODE_READY) {
            // A live activity is required to start a load. Without one, the wrapper reports an
            // activity failure, which reaches onReceive as code 12.
            if (mCurrentActivityWr == null || mCurrentActivityWr.get() == null) {
                LogUtil.w(TAG, "[PRELOAD] Activity is destroyed, the platform " + platformWrapper.platformName + " preloading interrupt.");
                platformWrapper.onAdFailed(blockId, ValretixAdsError.ACTIVITY_ERROR, "Activity is destroyed.");
                return;
            }
            //YS平台需要特殊处理，所以提前对YS的appSecret进行处理
            if (platformWrapper.platformName.endsWith("_YS")) {
                // For platform names ending in the checked suffix, the app secret passed to
                // preload is replaced by a JSON string. The wrapper's stored secret is not
                // changed.
                appSecret = createYsGlobalConfigString(platformWrapper.thirdPartyAppSecret);
            }
            platformWrapper.preload(mCurrentActivityWr.get(), blockId, appSecret);
        } else {
            LogUtil.w(TAG, "[PRELOAD] The ad platform " + platformWrapper.platformId + " is in preload or ready.");
        }
    }

    /**
     * Builds a JSON object holding the given app secret plus the template show time and template
     * URL from the global config. It returns an empty string if the global config is null or the
     * JSON cannot be built.
     */
    private String createYsGlobalConfigString(String appSecret) {
        //第三方插页填充展示日志以及广告展示超时的判定时间来自服务端全局配置
        GlobalConfig globalConfig = mInsertConfigManager.getGlobalConfig();
        if (globalConfig != null) {
            try {
                JSONObject globalJSONObject = new JSONObject();
                globalJSONObject.put("appSecret", appSecret);
                globalJSONObject.put("time", globalConfig.getTemplateShowTime());
                globalJSONObject.put("htmlUrl", globalConfig.getTemplateUrl());
                return globalJSONObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.e(TAG, "[PRELOAD] The third-party insert ads platform is xxx_YS, but global config is null.");
        }
        return "";
    }

    /**
     * 回调用户展示失败
     *
     * @param errorCode
     * @param errorMsg
     */
    private void callbackShowError(ValretixInterstitialAd.AdInteractionListener listener, int errorCode, String errorMsg) {
        // A null listener is skipped, because showAd may be called without an interaction
        // listener.
        if (listener != null) {
            listener.onAdError(errorCode, errorMsg);
        }
    }

    /**
     * 是否有就绪的广告平台
     *
     * @param blockId 广告块id
     * @return 广告平台是否准备就绪
     */
    private boolean hasReadyPlatform(String blockId) {
        // Walks the block's keys and returns true on the first wrapper, prior checked before
        // generic for each key, that is under its show limit and reports ready. Unlike
        // choosePlatform, this check takes the show limit into account.
        HashSet<String> readyPlatformSet = mBlockPlatformTable.get(blockId);
        if (readyPlatformSet == null || readyPlatformSet.isEmpty()) {
            Log.e("tag_valretix", "Block id does not exist or error.");
            return false;
        }
        for (String platformId : readyPlatformSet) {            // 遍历所有注册的平台
            PlatformWrapper platformWrapper;
            // 是否有就绪的优先广告平台？
            if ((platformWrapper = mPriorPlatformPool.get(platformId)) != null) {
                // 广告平台的曝光数是否超过最大限制？
                if (!isOverShowLimit(platformWrapper)
                        && platformWrapper.isReady()) {
                    return true;                             // 返回是否有就绪的第三方平台
                }
            }
            // 是否有就绪的非优先平台
            if ((platformWrapper = mGenericPlatformPool.get(platformId)) != null) {
                // 广告平台的曝光数是否超过最大限制？
                if (!isOverShowLimit(platformWrapper)
                        && platformWrapper.isReady()) {
                    return true;                             // 返回是否有就绪的第三方平台
                }
            }
        }
        return false;
    }

    /**
     * 检查广告平台是否已经到达最大曝光次数
     */
    private boolean isOverShowLimit(PlatformWrapper p) {
        //如果配置的值不大于0 则表示不做曝光的限制
        if (p.frequencyLimit > 0) {
            // 读取平台广告的当日曝光次数
            return ShowLimitHelper.getShowLimit(getShowLimitKey(p.platformName, p.hasPriority)).getImpression()
                    >= p.frequencyLimit;
        } else {
            return false;
        }
    }

    /**
     * Synchronized with the other callback-lock methods so that onReceive never sees a
     * half-updated lock. A block with no lock, such as one missing from the config, gets one here.
     */
    private synchronized void lockShowingPlatform(String blockId, PlatformWrapper showingPlatform) {
        mShowingPlatform = showingPlatform;
        if (blockCallbackLockMap.containsKey(blockId)) {
            blockCallbackLockMap.get(blockId).set(true);
        } else {
            LogUtil.w(TAG, "No callback lock for block " + blockId
                    + ", please check your code carefully!!");
            blockCallbackLockMap.put(blockId, new AtomicBoolean(true));
        }
    }

    /**
     * Only clears the showing reference. Callback locks are reset when a show starts, not when it
     * ends.
     */
    private synchronized void unlockShowingPlatform() {
        if (mShowingPlatform == null) {
            return;
        }
        mShowingPlatform = null;
    }

    /**
     * Reports a load failure only while the block's lock is still true, that is, before a ready
     * callback has been reported since the last show or the creation of the lock. The block must
     * already have a lock entry.
     */
    private synchronized void handleLoadFailureCallback(String blockId, int errorCode, String errorMsg) {
        AtomicBoolean atomicBoolean = blockCallbackLockMap.get(blockId);
        if (atomicBoolean.get() && hasLoadListener) {
            mAdLoadListener.onAdLoadFailed(blockId, errorCode, errorMsg);
        }
    }

    /**
     * Reports onAdLoaded at most once per lock cycle. The first ready callback sets the lock to
     * false, and later ready callbacks for the same block stay silent until lockShowingPlatform
     * sets it back to true.
     */
    private synchronized void handleLoadReadyCallback(String blockId) {
        AtomicBoolean atomicBoolean = blockCallbackLockMap.get(blockId);
        if (atomicBoolean.get()) {
            atomicBoolean.set(false);
            // The map already holds this same AtomicBoolean, so this put only rewrites the same
            // entry.
            blockCallbackLockMap.put(blockId, atomicBoolean);
            if (hasLoadListener) {
                mAdLoadListener.onAdLoaded(blockId);
            }
        }
    }

    /**
     * Returns the immutable Collections.emptyList() when there are no keys, and otherwise a new
     * mutable list sorted in ascending priorityLevel order.
     */
    private List<PlatformWrapper> getReadyPriorPlatform(HashSet<String> platformKeys) {
        List<PlatformWrapper> platforms = Collections.emptyList();
        if (platformKeys != null && platformKeys.size() > 0) {
            platforms = new ArrayList<>();
            for (String key : platformKeys) {
                PlatformWrapper priorWrapper = mPriorPlatformPool.get(key);
                if (priorWrapper != null && priorWrapper.hasPriority && priorWrapper.isReady()) {
                    platforms.add(priorWrapper);
                }
            }
            Collections.sort(platforms, mPriorityComparator);
        }
        return platforms;
    }

    /**
     * Same lookup as getReadyPriorPlatform, applied to the generic pool, without sorting. Callers
     * must not add to the result when it is the immutable empty list.
     */
    private List<PlatformWrapper> getReadyGenericPlatforms(HashSet<String> platformKeys) {
        List<PlatformWrapper> platforms = Collections.emptyList();
        if (platformKeys != null && platformKeys.size() > 0) {
            platforms = new ArrayList<>();
            for (String key : platformKeys) {
                PlatformWrapper genericWrapper = mGenericPlatformPool.get(key);
                if (genericWrapper != null && !genericWrapper.hasPriority && genericWrapper.isReady()) {
                    platforms.add(genericWrapper);
                }
            }
        }
        return platforms;
    }

    /**
     * 按各平台的概率进行加权随机，选中当前展示广告位的平台
     */
    private PlatformWrapper pickGenericPlatform(String blockId, List<PlatformWrapper> platforms) {
        // An empty block id or an empty list yields null, and a single candidate is returned
        // directly, without consulting its rate.
        PlatformWrapper platformWrapper = null;
        if (TextUtils.isEmpty(blockId) || platforms == null || platforms.isEmpty()) {
            LogUtil.d(TAG, "Block id is empty or ready platform set is empty.");
            return null;
        } else if (platforms.size() == 1) {
            platformWrapper = platforms.get(0);
        } else {
            try {
                double totalProbabilities = 0.0D;
                int totalProbabilitiesSize = platforms.size();
                int[] arr = new int[totalProbabilitiesSize];
                int maxProbabilities = 0;
                for (int i = 0; i < totalProbabilitiesSize; i++) {
                    PlatformWrapper wrap = platforms.get(i);
                    totalProbabilities += wrap.probability;
                    // Cumulative rates are scaled by 100 and truncated. For rates 0.2, 0.5 and
                    // 0.3, arr becomes 20, 70 and 100, and maxProbabilities becomes 100.
                    arr[i] = (int) (totalProbabilities * 100d);
                    maxProbabilities = arr[i];
                }
                LogUtil.d(TAG, "The random seed：" + maxProbabilities);
                // If the rates add up to less than 0.01, maxProbabilities is 0 and any platform is
                // picked.
                if (maxProbabilities <= 0) {
                    return platforms.get(new Random().nextInt(totalProbabilitiesSize));
                }
                // nextInt returns a value from 0 to maxProbabilities - 1. With the arrays above, a
                // draw of 45 is not below 20 but is below 70, so the second platform is picked,
                // giving it a 50 in 100 chance.
                int random = new Random().nextInt(maxProbabilities);
                LogUtil.d(TAG, "The random value：" + random);
                for (int i = 0; i < totalProbabilitiesSize; i++) {
                    if (random < arr[i]) {
                        return platforms.get(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached with the single candidate or, after an exception, with null. Otherwise the draw
        // is always below the last cumulative value, so the loop returns first.
        return platformWrapper;
    }


    /**
     * Runs only when the config is complete and the network is allowed. For every block and every
     * platform key, it preloads one wrapper: the prior one if it is under its show limit, or else
     * the generic one.
     */
    private void scheduleBlockPreload() {
        if (statusLoadConfig != STATUS_CODE_CONFIG_LOAD_COMPLETED) {
            return;
        }
        if (!isNetworkSupported()) {
            LogUtil.w(TAG, "Insert AD download failed. [The isNetworkSupported return false]");
            return;
        }
        // These two lists are reused for each key and cleared at the start of each pass to avoid
        // allocating new ones.
        List<PlatformWrapper> invalidPlatforms = new ArrayList<>(1);
        List<PlatformWrapper> effectivePlatforms = new ArrayList<>(1);
        for (String blockName : mBlockPlatformTable.keySet()) {
            LogUtil.d(TAG, "Start preload the ad block " + blockName);
            HashSet<String> blockPlatformNames = mBlockPlatformTable.get(blockName);
            for (String platformId : blockPlatformNames) {                 // 遍历所有注册的平台
                List<PlatformWrapper> platforms = findPlatformById(platformId);
                if (platforms == null || platforms.isEmpty()) {
                    LogUtil.w(TAG, "[PRELOAD] Can not find the third-party platform which id is " + platformId);
                    LogUtil.w(TAG, "[PRELOAD] May be ad platform info error, may be import error.");
                    continue;
                }
                invalidPlatforms.clear();
                effectivePlatforms.clear();
                effectivePlatforms.addAll(platforms);
                for (PlatformWrapper platformWrapper : platforms) {        // 遍历每个平台的优先和非优先实例
                    if (platformWrapper == null) {
                        LogUtil.w(TAG, "[PRELOAD] platformWrapper from findPlatformById() is null");
                        continue;
                    }
                    // A wrapper at its daily show limit is moved from the effective list to the
                    // invalid list, so it is never preloaded in this pass.
                    if (isOverShowLimit(platformWrapper)) {
                        invalidPlatforms.add(platformWrapper);
                        effectivePlatforms.remove(platformWrapper);
                    }
                }
                // 优先选择优先平台
                if (effectivePlatforms.size() > 0) {
                    boolean isPriorPlatform = false;
                    for (PlatformWrapper platformWrapper : effectivePlatforms) {
                        if (platformWrapper.hasPriority) {
                            LogUtil.d(TAG, "Do preload priority platform " + platformId);
                            platformPreload(blockName, platformWrapper);
                            isPriorPlatform = true;
                            break;
                        }
                    }
                    if (!isPriorPlatform) {
                        for (PlatformWrapper platformWrapper : effectivePlatforms) {
                            if (!platformWrapper.hasPriority) {
                                LogUtil.d(TAG, "Do preload generic platform " + platformId);
                                platformPreload(blockName, platformWrapper);
                                break;
                            }
                        }
                    }
                } else {
                    // Every wrapper for this key is over its limit. A failure with
                    // OUT_OF_SHOW_LIMIT is raised for each of them, and it reaches onReceive as
                    // code 12.
                    LogUtil.d(TAG, "The platform " + platformId + " is out of display limit.");
                    for (PlatformWrapper pw : invalidPlatforms) {
                        platforms.get(0).onAdFailed(blockName, ValretixAdsError.OUT_OF_SHOW_LIMIT, "Impression is out of limits.");
                        LogUtil.d(TAG, "[PRELOAD] Platform " + pw.platformName + "'s(isPrior?" + pw.hasPriority + ") impressions are out of limits.");
                    }
                }
            }
        }
    }

    /**
     * A single key can match a wrapper in each pool. The prior wrapper, if any, always comes first
     * in the returned list, and the list is never null.
     */
    private List<PlatformWrapper> findPlatformById(String platformId) {
        List<PlatformWrapper> platforms = new ArrayList<>();
        PlatformWrapper priorWrapper = mPriorPlatformPool.get(platformId);
        if (priorWrapper != null) {
            platforms.add(priorWrapper);
        }
        PlatformWrapper genericWrapper = mGenericPlatformPool.get(platformId);
        if (genericWrapper != null) {
            platforms.add(genericWrapper);
        }
        return platforms;
    }

    /**
     * 检查网络是否支持
     */
    private boolean isNetworkSupported() {
        // Returns false with no callback when the global config is absent. A disconnected network
        // instead reports 3002 to the load listener with an empty block id.
        GlobalConfig bto = mInsertConfigManager.getGlobalConfig();
        if (bto == null) {
            return false;
        }
        if (!NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            LogUtil.w(TAG, "[PRELOAD_ERROR] No network connection.");
            if (hasLoadListener) {
                mAdLoadListener.onAdLoadFailed("", 3002, "Network disconnect");
            }
            return false;
        }

        boolean isSupport = false;
        /* 判断网络类型是否支持（0：仅WIFI） */
        if (bto.getSupportNetworkType() == 0) {
            // A type setting of 0 allows only Wi-Fi. On any other network, 3003 is reported, and
            // no preload happens in this pass.
            if (NetworkUtil.NetworkType.NETWORK_WIFI == NetworkUtil.getNetworkType(ClientProperties.sApplicationContext)) {
                isSupport = true;
            } else {
                LogUtil.w(TAG, "[PRELOAD_ERROR] Network type mismatch.");
                if (hasLoadListener) {
                    mAdLoadListener.onAdLoadFailed("", 3003, "Network type mismatch.");
                }
            }
        } else {
            // Any other setting allows every connected network type.
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * Holds the monitor while choosing between waiting, reloading and preloading, so the status
     * check and the call to loadConfig happen as one step against other callers.
     */
    private void preloadAllBlock() {
        synchronized (this) {
            if (statusLoadConfig == STATUS_CODE_CONFIG_LOADING) {
                LogUtil.d(TAG, "Insert ads config are loading, do nothing.");
            } else if (needRefreshConfig()) {
                loadConfig();
            } else {
                LogUtil.i(TAG, "聚合配置已装载，且有效，下载广告资源...");
                scheduleBlockPreload();
            }
        }
    }

    /**
     * True when the config was never loaded, failed to load, or lacks any of the sections that
     * isReady and showAd require. In that case preloadAllBlock requests the config again instead
     * of preloading.
     */
    private boolean needRefreshConfig() {
        return statusLoadConfig == STATUS_CODE_IDLE
                || statusLoadConfig == STATUS_CODE_CONFIG_LOAD_FAILED
                || mInsertConfigManager == null
                || mInsertConfigManager.getAppBlockInfo() == null || mInsertConfigManager.getAppBlockInfo().isEmpty()
                || mInsertConfigManager.getThirdPartyBlockInfos() == null || mInsertConfigManager.getThirdPartyBlockInfos().isEmpty()
                || mInsertConfigManager.getThirdPartyAppInfo() == null || mInsertConfigManager.getThirdPartyAppInfo().isEmpty()
                || mInsertConfigManager.getGlobalConfig() == null;
    }

    private synchronized void setLoadConfigStatus(int statusCode) {
        statusLoadConfig = statusCode;
    }

    /**
     * 获取某广告块下已就绪平台的名称及其就绪状态
     *
     * @return JSON字符串
     */
    public String getReadyPlatformSet(String blockName) {
        // Builds a JSON object that maps each ready wrapper's platform name to its readiness.
        // Unknown blocks, or blocks with nothing ready, give "{}".
        String readyPlatformSet = "";
        if (mBlockPlatformTable != null) {
            HashSet<String> platformIdSet = mBlockPlatformTable.get(blockName);
            Map<String, Boolean> mInformationMap = new HashMap<>();
            List<PlatformWrapper> readyPlatforms = getReadyPriorPlatform(platformIdSet);
            // getReadyPriorPlatform may return the immutable empty list, so a mutable list is made
            // before the generic results are appended.
            if (readyPlatforms.isEmpty()) {
                readyPlatforms = new ArrayList<>();
            }
            readyPlatforms.addAll(getReadyGenericPlatforms(platformIdSet));
            if (!readyPlatforms.isEmpty()) {
                for (PlatformWrapper readyPlatform : readyPlatforms) {
                    Boolean isMapped = mInformationMap.get(readyPlatform.platformName);
                    // A name already mapped to true is not overwritten. When a prior and a generic
                    // wrapper share a name, the entry stays true if either one is ready.
                    if (isMapped == null || !isMapped) {
                        mInformationMap.put(readyPlatform.platformName, readyPlatform.isReady());
                    }
                }
            }
            JSONObject jsonObject = new JSONObject(mInformationMap);
            readyPlatformSet = jsonObject.toString();
        }
        return readyPlatformSet;
    }

    /**
     * 上报配置时的埋点信息
     *
     * @param code 事件类型，如 01(开始请求配置) 02(配置数据拉取成功)
     */
    private void reportConfigEvent(String code) {
        // Each call builds a fresh report builder with the given event code and sends it through
        // the interstitial reporter.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType(code);
        ReportHelper.getInstance().reportInterstitial(builder);
    }

    /**
     * Prior and generic wrappers of the same platform count impressions under different keys, so
     * each has its own limit. For example, with frequencyLimit 3, isOverShowLimit returns true
     * once the stored count for this key reaches 3.
     */
    private static String getShowLimitKey(String platformId, boolean isPrior) {
        if (isPrior) {
            return "interstitial" + platformId + "priorit";
        } else {
            return "interstitial" + platformId;
        }
    }

    /**
     * Orders wrappers by ascending priorityLevel. Null, equal or same-level pairs compare as 0, so
     * Collections.sort, which is stable, keeps their iteration order.
     */
    static class PriorityComparator implements Comparator<PlatformWrapper> {
        @Override
        public int compare(PlatformWrapper o1, PlatformWrapper o2) {
            if (o1 == null || o2 == null || o1.equals(o2) ||
                    o1.priorityLevel == o2.priorityLevel) {
                return 0;
            }
            // A lower level sorts first, and choosePlatform takes element 0, so the smallest
            // configured index wins.
            return o1.priorityLevel > o2.priorityLevel ? 1 : -1;
        }
    }

    /**
     * Wraps one platform plugin for one platform key. It holds the config values, tracks the load
     * state, and turns plugin callbacks into PlatformStatus codes for the receiver set by the
     * strategy.
     */
    static class PlatformWrapper implements
            InterstitialAdEventListener {
        /**
         * A wrapper still loading this long after its last preload counts as dead in onReceive's
         * failure count.
         */
        private static final long PRELOAD_TIMEOUT_MILLIS = 180000L;  // 3分钟
        private static final int STATUS_IDLE = 0;                    // 平台广告状态：空闲
        private static final int STATUS_LOADING = 11;                // 平台广告状态：加载中
        private static final int STATUS_LOAD_COMPLETED = 12;         // 平台广告状态：准备就绪
        private static final int STATUS_LOAD_FAILED = 13;            // 平台广告状态：加载失败
        private String blockId;                                      // 广告位id
        private String thirdPartyBlockId;                            // 该平台广告块id
        private String thirdPartyAppKey;
        private String thirdPartyAppSecret;
        private String platformId;                                   // 平台唯一标识
        private String platformName;                                 // 平台名称
        private long lastPreloadTime;                                // 上次预加载的时间戳
        private double probability;                                  // 随机选取时的概率
        private boolean hasPriority;
        private int priorityLevel;
        private int generation;
        private int frequencyLimit;                                  // 单元广告最大曝光数
        private int adsVersion;
        private volatile int statusPreload;                          // 单元广告的加载状态
        private int timeoutLoading;                                  // 单元广告的加载超时设置
        private PlatformStatusReceiver mPlatformStatusReceiver;
        private BaseInsertPlatform mInsertPlatform;                  // 平台广告实例

        // 优先
        public PlatformWrapper(String blockId, String appKey, String appSecret,
                               ThirdPartyBlockInfo.PriorBlockConfig priorBlockConfig) {
            // Prior wrappers take their order from the config index and leave probability at 0,
            // because only generic wrappers are drawn by rate.
            this.statusPreload = STATUS_IDLE;
            this.blockId = blockId;
            this.thirdPartyAppKey = appKey;
            this.thirdPartyAppSecret = appSecret;
            this.platformName = priorBlockConfig.getThirdPartyName();
            this.thirdPartyBlockId = priorBlockConfig.getThirdPartyBlockId();
            this.priorityLevel = priorBlockConfig.getIndex();
            this.frequencyLimit = priorBlockConfig.getShowNumber();
            this.timeoutLoading = priorBlockConfig.getLimitTime();
            this.adsVersion = priorBlockConfig.getAdsVersion();
            this.platformId = Utils.generateUniquePlatformKey(this.platformName, this.thirdPartyBlockId);
            this.hasPriority = true;
        }

        // 非优先
        public PlatformWrapper(String blockId, String appKey, String appSecret,
                               ThirdPartyBlockInfo.BlockConfig blockConfig) {
            // Generic wrappers take their draw weight from the config rate and leave priorityLevel
            // at 0.
            this.statusPreload = STATUS_IDLE;
            this.blockId = blockId;
            this.thirdPartyAppKey = appKey;
            this.thirdPartyAppSecret = appSecret;
            this.platformName = blockConfig.getThirdPartyName();
            this.thirdPartyBlockId = blockConfig.getThirdBlockId();
            this.probability = blockConfig.getRate();
            this.frequencyLimit = blockConfig.getShowNumber();
            this.timeoutLoading = blockConfig.getLimitTime();
            this.adsVersion = blockConfig.getAdsVersion();
            this.platformId = Utils.generateUniquePlatformKey(this.platformName, this.thirdPartyBlockId);
            this.hasPriority = false;
        }

        /**
         * True only while the state is LOADING, and only once 180000 ms or more have passed since
         * preload set lastPreloadTime.
         */
        public boolean isTimeout() {
            return statusPreload == STATUS_LOADING
                    && System.currentTimeMillis() - lastPreloadTime >= PRELOAD_TIMEOUT_MILLIS;
        }

        /**
         * Asks the attached plugin and overwrites statusPreload: READY becomes LOAD_COMPLETED, and
         * anything else, including a load in progress or a failure, becomes IDLE. A check made
         * during a load therefore keeps isTimeout and the failure count from seeing LOADING.
         */
        public boolean isReady() {
            boolean isReady = false;
            // 2：广告已就绪
            if (mInsertPlatform != null && mInsertPlatform.getStatusCode(blockId) == ValretixAdsConfig.STATUS_CODE_READY) {
                statusPreload = STATUS_LOAD_COMPLETED;
                isReady = true;
            } else {
                statusPreload = STATUS_IDLE;
            }

            return isReady;
        }

        /**
         * The block id passed in replaces the one given at construction, so a shared wrapper
         * follows the block that preloaded it last.
         */
        public void preload(Activity activity, String blockId, String pluginConfig) {
            this.blockId = blockId;
            if (mInsertPlatform != null) {
                CheckPlugin.get().reportCache(mInsertPlatform, "加载");
                statusPreload = STATUS_LOADING;
                lastPreloadTime = System.currentTimeMillis();
                // The state and timestamp are set before the plugin call, so a callback fired from
                // inside preload sees LOADING already set and can override it.
                mInsertPlatform.preload(activity, thirdPartyAppKey, thirdPartyBlockId, pluginConfig, blockId, this);
            } else {
                // Without a plugin, the load fails at once, and code 12 goes to the receiver
                // directly instead of through onAdFailed.
                statusPreload = STATUS_LOAD_FAILED;
                LogUtil.e(TAG, "Are you forget to set BasePlatform?");
                CheckPlugin.get().reportCache(mInsertPlatform, "失败", "The platform " + platformName + "'s instance is null.");
                if (mPlatformStatusReceiver != null) {
                    mPlatformStatusReceiver.onReceive(
                            new PlatformStatus(blockId, 12, platformId));
                }
            }
        }

        public void setPlatform(BaseInsertPlatform basePlatform) {
            this.mInsertPlatform = basePlatform;
        }

        public void setResultReceiver(PlatformStatusReceiver statusReceiver) {
            this.mPlatformStatusReceiver = statusReceiver;
        }

        /**
         * The block id of the show replaces the stored one. A missing plugin turns into a
         * SHOW_ERROR failure, which onAdFailed forwards as code 21.
         */
        public void show(Activity activity, String blockId) {
            this.blockId = blockId;
            if (mInsertPlatform != null) {
                mInsertPlatform.show(activity, thirdPartyBlockId, blockId);
            } else {
                onAdFailed(blockId, ValretixAdsError.SHOW_ERROR, "Platform instance is null.");
            }
        }

        @Override
        public void onCacheReady(String platformBlockId) {
            // The ready event is sent with the block id the plugin passes back, which onReceive
            // uses to find the block's callback lock.
            statusPreload = STATUS_LOAD_COMPLETED;
            LogUtil.d(TAG, "onCacheReady:" + platformBlockId);
            CheckPlugin.get().reportCache(mInsertPlatform, "就绪");

            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(platformBlockId, 11, platformId));
            }
        }

        @Override
        public void onAdFailed(String platformBlockId, ValretixAdsError errCode, String errMsg) {
            LogUtil.d(TAG, "onAdFailed:" + platformBlockId + "   " + errCode + "   " + errMsg);
            // 是否为展示错的回调
            if (errCode == ValretixAdsError.SHOW_ERROR) {
                // Show errors leave statusPreload unchanged and are sent as code 21 with error
                // 1002, so the user gets onAdError rather than a load failure.
                Log.e("tag_valretix", "Show error: p=" + platformName + ", reason:" + errMsg);
                if (mPlatformStatusReceiver != null) {
                    mPlatformStatusReceiver.onReceive(new PlatformStatus(platformBlockId,
                            21, platformId, 1002, "Ad show failed."));
                }
                return;
            }
            // Any other error is treated as a load failure and sent as code 12. onReceive then
            // decides whether the whole block has failed.
            statusPreload = STATUS_LOAD_FAILED;
            CheckPlugin.get().reportCache(mInsertPlatform, "失败", errMsg);

            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(platformBlockId, 12, platformId));
            }
        }

        @Override
        public void onAdClick(String platformBlockId) {
            LogUtil.d(TAG, "onAdClick:" + platformBlockId);
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(platformBlockId, 30, platformId));
            }
        }


        @Override
        public void onAdShow(String platformBlockId, String msg) {
            LogUtil.d(TAG, "onAdShow:" + platformBlockId);
            //曝光次数+1
            ShowLimitHelper.updateShowLimit(platformBlockId);
            // Two counters go up per impression: one keyed by the block id the plugin passes back,
            // and the per-platform key that isOverShowLimit reads.
            ShowLimitHelper.updateShowLimit(getShowLimitKey(platformName, hasPriority));

            //展示成功
            if (mPlatformStatusReceiver != null) {
                PlatformStatus result = new PlatformStatus(platformBlockId, 20, platformId);
                mPlatformStatusReceiver.onReceive(result);
            }
        }

        @Override
        public void onAdClose(String platformBlockId) {
            LogUtil.d(TAG, "onAdClose:" + platformBlockId);

            //重置Adview插页的状态
            if ("Adview".equals(platformName)) {
                // For the platform whose name matches this literal, a global flag in
                // ValretixAdsConfig is set back to true when its ad closes.
                ValretixAdsConfig.adviewStatus = true;
            }

            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(
                        new PlatformStatus(platformBlockId, 22, platformId));
            }
        }
    }
}

/*
 * Coordinates feed ad loading for app block ids: it fetches an aggregation config, filters it into
 * a per-block list of third-party platform configs, then starts those platforms' preloads and
 * turns their asynchronous results into one listener callback per request. Config and ad events
 * are sent as Messages through one main-looper handler into handleMessage, which sets the config
 * status and calls the listeners. The expected order is init, which starts the config load, then
 * loadAd per block; while the config is still loading, a background thread waits and then posts
 * the block load. Per block, a counter of started platforms decides when failures reach the
 * listener, and a boolean lock lets only the first success through. Later successes are cached and
 * served by the next loadAd for that block.
 */
package com.valretix.core.strategy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.ValretixAdsConfig;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.ValretixFeedAd;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.core.RequestCallback;
import com.valretix.core.app.WeakHandler;
import com.valretix.core.bean.AdRequest;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.config.ConfigManager;
import com.valretix.core.factory.FeedAdFactory;
import com.valretix.platform.core.Utils;
import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 信息流广告策略
 */
public class FeedAdStrategy implements WeakHandler.HandlerCallback {

    private static final String TAG = "ValretixAds_FeedAdStrategy";
    /**
     * Set on the first init call only, so the platform-list log and the "15" report happen once,
     * while later init calls still replace the context and may reload the config.
     */
    private boolean isInitInvoked = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile FeedAdStrategy INSTANCE = null;

    private static final long THRESHOLD_LOAD_INTERVAL = 7000L;

    private Context mContext;

    /**
     * 聚合策略配置
     */
    private AggregationConfigParser.RealConfig mAdsConfig;

    /**
     * 配置加载状态：空闲，加载中，成功，失败
     */
    private AtomicInteger mLoadConfigStatus = new AtomicInteger(0);
    /**
     * mLoadConfigStatus starts at IDLE; loadNetworkConfig sets LOADING, and SUCCESS or FAILED is
     * set only in handleMessage, on the main looper.
     */
    private static final int STATUS_CODE_IDLE = 0;
    private static final int STATUS_CODE_LOADING = 1;
    private static final int STATUS_CODE_SUCCESS = 2;
    private static final int STATUS_CODE_FAILED = 3;

    /**
     * 配置加载失败时的错误码
     */
    private int mLoadConfigErrCode = -1;

    /**
     * 配置加载失败的错误信息
     */
    private String mLoadConfigErrMsg = "Unknown error!";

    private static final int MAX_AD_COUNT = 10;

    /**
     * 事件ID
     */
    private static final int EVENT_CONFIG_LOAD = 256;
    /**
     * Config events (256 to 259) and ad events (512 to 514) are separate ranges, and every one of
     * them is handled in handleMessage.
     */
    private static final int EVENT_CONFIG_LOAD_SUCCESS = 257;
    private static final int EVENT_CONFIG_LOAD_FAILED = 258;
    private static final int EVENT_CONFIG_LOAD_TIMEOUT = 259;
    private static final int EVENT_LOAD_ADS = 512;
    private static final int EVENT_LOAD_ADS_SUCCESS = 513;
    private static final int EVENT_LOAD_ADS_FAILED = 514;

    /**
     * 事件回调Key（内部用，不对外）
     */
    private static final String KEY_ERROR_CODE = "__Error_Code__";
    /**
     * Keys used in the Bundle of each Message; the failure handler reads all four, so a failure
     * message posted without a platform name yields a null name there.
     */
    private static final String KEY_ERROR_MSG = "__Error_Msg__";
    private static final String KEY_BLOCK_ID = "__Block_Id__";
    private static final String KEY_PLATFORM_NAME = "__Platform_Name__";

    /**
     * 广告加载配置超时阈值
     */
    private static final long THRESHOLD_LOAD_CONFIG_TIMEOUT = 5000L;
    /**
     * Set when a config load starts; used only to log the elapsed time in the timeout task and in
     * the config result events.
     */
    private long startTime;

    /**
     * 最后一次加载时间
     */
    private long mLastPreloadTime = 0L;

    /**
     * Guards the per-block failure counters and reasons, and the success and failure handling in
     * handleMessage, so counting and delivering happen as one step.
     */
    private Object callbackLock = new Object();

    /**
     * 配置加载监听器超时任务
     */
    private Runnable mConfigTimeoutTask;

    /**
     * 主线程Handler
     */
    private Handler mMainHandler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * 有效的广告位信息列表
     */
    private Map<String, AggregationConfigParser.AppBlockInfo> mAppBlockInfoMap =
            new LinkedHashMap();

    /**
     * 有效的第三方应用配置列表（已去重）
     */
    private Map<String, AggregationConfigParser.ThirdPartyAppInfo> mThirdPartyAppInfoMap =
            new HashMap<>();

    /**
     * 最终生效的流量配置表
     */
    private Map<String, List<AggregationConfigParser.BlockConfig>> mAdTrafficConfigTable =
            new HashMap<>();

    /**
     * 平台缓存池
     */
    private Map<String, BaseFeedAdAdapter> mPlatformPool = new HashMap<>();

    /**
     * 广告位与平台列表的映射表
     */
    private Map<String, Set<String>> mBlockPlatformTable = new HashMap<>();

    /**
     * 广告位与回调锁的映射表
     */
    private HashMap<String, Boolean> mBlockCallbackLockMap = new HashMap<>();

    /**
     * 广告位与缓存广告的映射表
     */
    private Map<String, PlatformFeedAdList> mAllBlockCachedFeedAds =
            new ConcurrentHashMap<>();

    /**
     * 广告位与广告位入参的映射表
     */
    private Map<String, FeedAdParams> mAllBlockFeedAdParams =
            new ConcurrentHashMap<>();

    /**
     * One listener per block id; each loadAd for a block replaces the previous listener, so
     * results still pending from an earlier request go to the newest listener.
     */
    private Map<String, FeedAdLoadListener> mAdLoadListenerList =
            new ConcurrentHashMap<>();

    /**
     * Per-block count of platform loads started in the current round and not yet failed; reset to
     * 0 in resetCallbackLock and decremented by each handled failure.
     */
    private Map<String, AtomicInteger> mFailCallbackLockMap =
            new ConcurrentHashMap<>();

    /**
     * Per-block failure text built by appendFailReason; it is cleared at the start of each round
     * and passed to onAdError.
     */
    private Map<String, StringBuilder> mFailCallbackReasonMap =
            new ConcurrentHashMap<>();

    /**
     * Private so getInstance is the only way to obtain the shared instance.
     */
    private FeedAdStrategy() {
    }

    /**
     * Adds {"name":msg} to the block's text and returns all of it. Example: failures from A with
     * "timeout" and then B with "no fill" give {"A":timeout}{"B":no fill}; msg is not quoted.
     */
    private String appendFailReason(String blockId, String errorMsg, String thirdPartName) {
        StringBuilder stringBuilder = mFailCallbackReasonMap.get(blockId);
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        }

        stringBuilder.append("{\"")
                .append(thirdPartName).append("\":")
                .append(errorMsg).append("}");
        // Needed on the first failure of a block, because the builder created above is not yet in
        // the map.
        mFailCallbackReasonMap.put(blockId, stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static FeedAdStrategy getInstance() {
        if (null == INSTANCE) {
            synchronized (FeedAdStrategy.class) {
                if (null == INSTANCE) {
                    INSTANCE = new FeedAdStrategy();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Pairs the ads returned by one platform with that platform's name, so a cached result can
     * later be delivered under its own platform.
     */
    private static class PlatformFeedAdWrapper {
        private String platformName;
        private List<ValretixFeedAd> feedAds;
        /**
         * Shared sentinel with a null list; isEmpty is true for it, and get returns it when
         * nothing usable is cached.
         */
        public static PlatformFeedAdWrapper EMPTY = new PlatformFeedAdWrapper("EMPTY", null);

        public PlatformFeedAdWrapper(String platformName, List<ValretixFeedAd> feedAds) {
            this.platformName = platformName;
            this.feedAds = feedAds;
        }

        public boolean isEmpty() {
            return feedAds == null || feedAds.size() == 0;
        }
    }

    /**
     * Cache of successful results that arrived after a block had already been answered; it holds
     * at most one result per platform name.
     */
    private static class PlatformFeedAdList {

        private String blockId;
        private Map<String, PlatformFeedAdWrapper> platformFeedAds;

        public PlatformFeedAdList(String blockId) {
            this.blockId = blockId;
            // A TreeMap keeps entries sorted by platform name, so get always returns the
            // alphabetically first platform's ads, not the one that arrived first.
            platformFeedAds = new TreeMap();
        }

        /**
         * Null names and empty results are ignored; a second result from the same platform
         * replaces the first.
         */
        public synchronized void add(String platformName, PlatformFeedAdWrapper feedAdsWrapper) {
            if (TextUtils.isEmpty(platformName) ||
                    (feedAdsWrapper == null || feedAdsWrapper.isEmpty())) {
                return;
            }

            platformFeedAds.put(platformName, feedAdsWrapper);
        }

        /**
         * Returns and removes the first non-empty entry in name order, or EMPTY when none is left;
         * empty entries are skipped and stay in the map.
         */
        public synchronized PlatformFeedAdWrapper get() {
            Iterator<Map.Entry<String, PlatformFeedAdWrapper>> iterator =
                    platformFeedAds.entrySet().iterator();

            PlatformFeedAdWrapper val;
            while (true) {
                if (iterator.hasNext()) {
                    Map.Entry<String, PlatformFeedAdWrapper> entry = iterator.next();
                    String key = entry.getKey();
                    val = entry.getValue();
                    if (val != null && !val.isEmpty()) {
                        // Removing through the map while iterating is followed at once by break,
                        // so the iterator is never used again after the change.
                        platformFeedAds.remove(key);
                        break;
                    }
                    continue;
                }
                val = PlatformFeedAdWrapper.EMPTY;
                break;
            }
            return val;
        }

        public synchronized boolean hasCache() {
            return platformFeedAds.size() > 0;
        }
    }

    /**
     * 组装相关配置
     *
     * @return 1000 表示成功，否则为错误码
     */
    private int handleNetworkConfig() {
        // Rebuilds the block map, the third-party map and the traffic table from mAdsConfig;
        // returns 1000 on success, or 500102, 500103 or 500104 when the valid blocks, the valid
        // third-party entries or the traffic table end up empty.
        int res = 0;
        String curPkg = mContext.getPackageName();
        // A package name mismatch is only logged; loading carries on.
        if (!curPkg.equals(mAdsConfig.serverInfo.packageName)) {
            LogUtil.w(TAG, "The package name is mismatch. " +
                    "The current app " + curPkg
                    + " and the server " + mAdsConfig.serverInfo.packageName);
        }

        //遍历出合法的广告位
        mAppBlockInfoMap.clear();
        Iterator<AggregationConfigParser.AppBlockInfo> appBlockInfos = mAdsConfig.appBlockIdList.iterator();
        AggregationConfigParser.AppBlockInfo appBlockInfo;
        while (appBlockInfos.hasNext()) {
            appBlockInfo = appBlockInfos.next();
            // Blocks with an empty id are dropped; a repeated id replaces the earlier entry, while
            // the LinkedHashMap keeps the order of the first insertion.
            if (!TextUtils.isEmpty(appBlockInfo.ourBlockId)) {
                mAppBlockInfoMap.put(appBlockInfo.ourBlockId, appBlockInfo);
            }
        }

        // With no usable blocks the third-party map and traffic table are not touched, so they
        // keep what an earlier call built.
        if (mAppBlockInfoMap.size() == 0) {
            LogUtil.e(TAG, "The valid ads block list is empty.");
            res = 500102;
            return res;
        }

        //遍历出合法的第三方配置
        mThirdPartyAppInfoMap.clear();
        Iterator<AggregationConfigParser.ThirdPartyAppInfo> thirdPartyAppInfos = mAdsConfig.thirdPartyAppInfo.iterator();
        AggregationConfigParser.ThirdPartyAppInfo thirdPartyAppInfo;
        while (thirdPartyAppInfos.hasNext()) {
            thirdPartyAppInfo = thirdPartyAppInfos.next();
            // An entry needs both a name and an app key; entries are keyed by name, so a later
            // entry with the same name replaces the earlier one.
            if (TextUtils.isEmpty(thirdPartyAppInfo.thirdPartyName)
                    || TextUtils.isEmpty(thirdPartyAppInfo.thirdPartyAppkey)) {
                LogUtil.e(TAG, "Invalid third-party config. "
                        + "PlatformName=" + thirdPartyAppInfo.thirdPartyName
                        + ", AppKey=" + thirdPartyAppInfo.thirdPartyAppkey);
                continue;
            }
            mThirdPartyAppInfoMap.put(thirdPartyAppInfo.thirdPartyName, thirdPartyAppInfo);
        }

        if (mThirdPartyAppInfoMap.size() == 0) {
            LogUtil.e(TAG, "The valid third-party ads config list is empty.");
            res = 500103;
            return res;
        }

        //初始化流量配置
        Map.Entry<String, AggregationConfigParser.AppBlockInfo> appBlockInfoEntry;
        Iterator<Map.Entry<String, AggregationConfigParser.AppBlockInfo>> appBlockInfoIterator =
                mAppBlockInfoMap.entrySet().iterator();
        // The traffic table is rebuilt from scratch on every call, so blocks missing from a new
        // config lose their traffic.
        mAdTrafficConfigTable.clear();
        while (appBlockInfoIterator.hasNext()) {
            appBlockInfoEntry = appBlockInfoIterator.next();
            String blockId = appBlockInfoEntry.getKey();

            AggregationConfigParser.AppBlockConfig updateConfig = null;
            // Every block config whose block id matches is processed; if several match, the last
            // one that yields traffic is the one kept in the table.
            for (AggregationConfigParser.AppBlockConfig appBlockConfig : mAdsConfig.thirdBlockList) {
                if (null == appBlockConfig || !blockId.equals(appBlockConfig.blockId)) {
                    continue;
                }

                List<AggregationConfigParser.BlockConfig> configList = new ArrayList<>();

                //优先策略
                if (appBlockConfig.prioritConfig != null
                        && appBlockConfig.prioritConfig.size() > 0) {
                    // Priority configs go into the list before general ones, and
                    // requestPlatformPreload starts platforms in list order, so priority platforms
                    // start first.
                    Iterator<AggregationConfigParser.BlockConfig> blockConfigIterator = appBlockConfig.prioritConfig.iterator();
                    while (blockConfigIterator.hasNext()) {
                        AggregationConfigParser.BlockConfig blockConfig = blockConfigIterator.next();
                        if (TextUtils.isEmpty(blockConfig.thirdPartyName)
                                || !mThirdPartyAppInfoMap.containsKey(blockConfig.thirdPartyName)) {
                            continue;
                        }
                        AggregationConfigParser.ThirdPartyAppInfo appInfo = mThirdPartyAppInfoMap.get(blockConfig.thirdPartyName);
                        if (appInfo != null) {
                            // The app key and secret are written into the config object itself, so
                            // later users of this BlockConfig see the values from the third-party
                            // entry.
                            blockConfig.appKey = appInfo.thirdPartyAppkey;
                            blockConfig.appSecret = appInfo.thirdPartyAppsecret;
                            configList.add(blockConfig);
                        }
                    }
                }

                //普通策略
                if (appBlockConfig.generalConfigs != null
                        && appBlockConfig.generalConfigs.size() > 0) {

                    // Same filter as the priority list: entries whose platform has no valid
                    // third-party entry are skipped.
                    Iterator<AggregationConfigParser.BlockConfig> blockConfigIterator = appBlockConfig.generalConfigs.iterator();
                    while (blockConfigIterator.hasNext()) {
                        AggregationConfigParser.BlockConfig blockConfig = blockConfigIterator.next();
                        if (TextUtils.isEmpty(blockConfig.thirdPartyName)
                                || !mThirdPartyAppInfoMap.containsKey(blockConfig.thirdPartyName)) {
                            continue;
                        }
                        AggregationConfigParser.ThirdPartyAppInfo appInfo = mThirdPartyAppInfoMap.get(blockConfig.thirdPartyName);
                        if (appInfo != null) {
                            blockConfig.appKey = appInfo.thirdPartyAppkey;
                            blockConfig.appSecret = appInfo.thirdPartyAppsecret;
                            configList.add(blockConfig);
                        }
                    }
                }

                if (configList.size() == 0) {
                    LogUtil.e(TAG, "No traffic is configured at block " + blockId + ".\n");
                }

                // An empty list is never stored, so a block without traffic has no table entry,
                // and scheduleBlockPreload reports 2005 for it.
                if (!configList.isEmpty()) {
                    mAdTrafficConfigTable.put(blockId, configList);
                } else {
                    updateConfig = appBlockConfig;
                }
            }

            // updateConfig stays null unless some matching config for this block produced no
            // traffic; in that case the block info is kept, otherwise the key stays in the map
            // with a null value.
            if (updateConfig == null) {
                appBlockInfoEntry.setValue(null);
            }
        }

        // At least one block needs traffic for the config to count as loaded.
        if (mAdTrafficConfigTable.size() == 0) {
            LogUtil.e(TAG, "The ads traffic config table is empty.");
            return 500104;
        }

        // 1000 is the only value that loadNetworkConfig treats as success.
        return 1000;
    }

    private boolean isBlockExist(String ourBlockId) {
        if (TextUtils.isEmpty(ourBlockId) || null == mAdsConfig) {
            return false;
        }
        // Checks the raw block list, not the filtered map, so a listed block without traffic
        // passes here and fails later, in scheduleBlockPreload.
        Iterator<AggregationConfigParser.AppBlockInfo> iterator = mAdsConfig.appBlockIdList.iterator();
        while (iterator.hasNext()) {
            AggregationConfigParser.AppBlockInfo appBlockInfo = iterator.next();
            if (ourBlockId.equals(appBlockInfo.ourBlockId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both checks are needed: the status turns SUCCESS only after handleMessage runs, and
     * mAdsConfig is still null before any config has arrived.
     */
    private boolean isConfigAvailable() {
        return mLoadConfigStatus.get() == STATUS_CODE_SUCCESS
                && mAdsConfig != null;
    }

    /**
     * Sets LOADING, reports "01", then starts the 5000 ms timeout before the request, so a request
     * that never answers still ends in a timeout event.
     */
    private void loadNetworkConfig() {
        mLoadConfigStatus.set(STATUS_CODE_LOADING);
        reportConfigEvent("01");

        //开始计时
        startTime = System.currentTimeMillis();
        startTimeoutMonitor();

        // Each of the two callbacks cancels the timeout first, then reports its result to the main
        // handler as a message instead of changing the status directly.
        ConfigManager.get().loadConfig(8, new RequestCallback() {
            @Override
            public void onComplete(Object... args) {
                //停止计时
                mMainHandler.removeCallbacks(mConfigTimeoutTask);
                mConfigTimeoutTask = null;

                // The raw config is parsed into the maps here, before the result is posted, so the
                // tables are already built when the SUCCESS status is set.
                mAdsConfig = (AggregationConfigParser.RealConfig) args[0];
                int code = handleNetworkConfig();
                Message message;
                // Only a result of 1000 reports "02" and posts success; any other code becomes a
                // config failure with the message "Invalid config.".
                if (code == 1000) {
                    reportConfigEvent("02");
                    mMainHandler.sendEmptyMessage(EVENT_CONFIG_LOAD_SUCCESS);
                } else {
                    // The code from handleNetworkConfig is carried in the message and stored by
                    // handleMessage as the config error code.
                    message = mMainHandler.obtainMessage(EVENT_CONFIG_LOAD_FAILED);
                    Bundle data = message.getData();
                    data.putInt(KEY_ERROR_CODE, code);
                    data.putString(KEY_ERROR_MSG, "Invalid config.");
                    mMainHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                //停止计时
                mMainHandler.removeCallbacks(mConfigTimeoutTask);
                mConfigTimeoutTask = null;

                // The request's own error code and message are passed through and later given to
                // any block waiting on the config.
                Message message = mMainHandler.obtainMessage(EVENT_CONFIG_LOAD_FAILED);
                Bundle data = message.getData();
                data.putInt(KEY_ERROR_CODE, errorCode);
                data.putString(KEY_ERROR_MSG, errorMsg);
                mMainHandler.sendMessage(message);
            }
        });
    }

    /**
     * Packs a platform failure into a message for the main handler, where the block's counter
     * decides whether the listener is called now.
     */
    private void onPlatformLoadFailure(final String blockId, String platformName,
                                       int code, String msg) {
        Message message = mMainHandler.obtainMessage(EVENT_LOAD_ADS_FAILED);
        message.getData().putInt(KEY_ERROR_CODE, code);
        message.getData().putString(KEY_ERROR_MSG, msg);
        message.getData().putString(KEY_BLOCK_ID, blockId);
        message.getData().putString(KEY_PLATFORM_NAME, platformName);
        message.sendToTarget();
    }

    /**
     * The ad list travels in message.obj, not in the Bundle; the handler casts it back to a list.
     */
    private void postLoadSuccess(String blockId, String platformName, List<ValretixFeedAd> feedAds) {
        Message message = mMainHandler.obtainMessage(EVENT_LOAD_ADS_SUCCESS);
        message.getData().putString(KEY_BLOCK_ID, blockId);
        message.getData().putString(KEY_PLATFORM_NAME, platformName);
        message.obj = feedAds;
        message.sendToTarget();
    }

    /**
     * Sends a feed-ad report that carries only the given event type.
     */
    private void reportConfigEvent(String event) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(event);
        ReportHelper.getInstance().reportFeedAd(builder);
    }

    /**
     * Starts one preload per traffic config in list order, creating and pooling platform adapters
     * as needed, and increases the block's failure counter once per platform started.
     */
    private void requestPlatformPreload(final String blockId,
                                        List<AggregationConfigParser.BlockConfig> blockConfigList) {
        for (final AggregationConfigParser.BlockConfig trafficConfig : blockConfigList) {
            //判断平台是否创建缓存池过,若无则创建
            String platformId = Utils.generateUniquePlatformId(
                    trafficConfig.thirdPartyName, trafficConfig.appKey, trafficConfig.thirdPartyBlockId);
            // Adapters are pooled across blocks and calls, so a second request for the same
            // platform id reuses the adapter and its current status.
            BaseFeedAdAdapter platformAdapter = mPlatformPool.get(platformId);
            if (platformAdapter == null) {
                platformAdapter = FeedAdFactory.getInstance().obtainAdPlugin(trafficConfig);
                if (platformAdapter != null) {
                    mPlatformPool.put(platformAdapter.getId(), platformAdapter);

                    //更新广告位与平台的映射关系
                    Set<String> platformIds = mBlockPlatformTable.get(blockId);
                    if (null == platformIds) {
                        platformIds = new HashSet<>();
                        mBlockPlatformTable.put(blockId, platformIds);
                    }
                    // Records which adapters serve this block; it is written only here and never
                    // read in this class.
                    platformIds.add(platformAdapter.getId());
                }
            }

            //若还是未创建成功,则回调加载失败
            if (platformAdapter == null) {
                // A creation failure counts like a started platform, so it reaches the listener
                // only once every platform of this round has failed.
                synchronized (callbackLock) {
                    // The entry exists because scheduleBlockPreload always calls resetCallbackLock
                    // before it calls this method.
                    mFailCallbackLockMap.get(blockId).incrementAndGet();
                }
                onPlatformLoadFailure(blockId, trafficConfig.thirdPartyName,
                        2006,
                        "Can not create the instance of platform " + trafficConfig.thirdPartyName);
                continue;
            }

            //若平台处于已加载完成或正在加载就不再继续
            int platformStatus = platformAdapter.getStatusCode();
            // A platform already loading or ready ends the whole loop with break, so the configs
            // after it in the list are not started in this round.
            if (platformStatus == ValretixAdsConfig.STATUS_CODE_READY
                    || (platformStatus == ValretixAdsConfig.STATUS_CODE_LOADING && !platformAdapter.isTimeout())) {
                LogUtil.d(TAG, "Platform " + trafficConfig.thirdPartyName
                        + " is loading or loaded ready.");
                break;
            }

            //更新同步回调锁为锁定状态
            synchronized (callbackLock) {
                // Counted before preload is called, so the counter already covers this platform if
                // its failure is handled quickly.
                AtomicInteger countdownLatch = mFailCallbackLockMap.get(blockId);
                countdownLatch.incrementAndGet();
                mFailCallbackLockMap.put(blockId, countdownLatch);
            }

            // Uses the parameters stored for this block by the latest loadAd.
            AdRequest adRequest = new AdRequest();
            adRequest.setAdRequestParams(mAllBlockFeedAdParams.get(blockId));
            adRequest.setAdType(8);
            adRequest.setOurBlockId(blockId);

            platformAdapter.preload(mContext, adRequest,
                    new FeedAdLoadListener() {
                        @Override
                        public void onAdError(int errorCode, String msg) {
                            // The failure counter is decremented by the handler when it
                            // processes this failure.
                            onPlatformLoadFailure(blockId, trafficConfig.thirdPartyName, errorCode, msg);
                        }

                        @Override
                        public void onAdLoaded(List<ValretixFeedAd> feedAds) {
                            // Successes go through the handler too, where the lock decides between
                            // the listener and the cache.
                            postLoadSuccess(blockId, trafficConfig.thirdPartyName, feedAds);
                        }
                    });
        }
    }

    /**
     * Starts a new round for the block: the failure text is emptied and the counter set to 0, so
     * messages from the previous round no longer add up.
     */
    private void resetCallbackLock(String blockId) {
        synchronized (callbackLock) {
            StringBuilder stringBuilder = mFailCallbackReasonMap.get(blockId);
            if (stringBuilder != null) {
                stringBuilder.setLength(0);
                mFailCallbackReasonMap.put(blockId, stringBuilder);
            }

            AtomicInteger countdownLatch = mFailCallbackLockMap.get(blockId);
            if (countdownLatch != null) {
                countdownLatch.set(0);
            } else {
                // The first round for a block creates the counter, which the put below stores.
                countdownLatch = new AtomicInteger();
            }

            mFailCallbackLockMap.put(blockId, countdownLatch);
        }
    }

    /**
     * Runs the block load checks in order (known block, connected, network type, traffic) and
     * reports the first failing one as a block failure; otherwise it starts the platform preloads.
     */
    private void scheduleBlockPreload(String ourBlockId) {
        LogUtil.d(TAG, "准备加载广告: " + ourBlockId);

        //重置同步回调锁
        resetCallbackLock(ourBlockId);

        // The reset has already set the counter to 0, so each early failure below goes straight to
        // the listener. Example: a 3003 failure has no platform name, so onAdError gets 3003 with
        // {"null":Network type mismatch.}.
        if (!isBlockExist(ourBlockId)) {
            LogUtil.d(TAG, "没有找到该广告位信息：" + ourBlockId);
            Message message = mMainHandler.obtainMessage(EVENT_LOAD_ADS_FAILED);
            Bundle data = message.getData();
            data.putString(KEY_BLOCK_ID, ourBlockId);
            data.putInt(KEY_ERROR_CODE, 2005);
            data.putString(KEY_ERROR_MSG, "Block id error(No found or mismatch).");
            message.sendToTarget();
            return;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            Message message = mMainHandler.obtainMessage(EVENT_LOAD_ADS_FAILED);
            Bundle data = message.getData();
            data.putString(KEY_BLOCK_ID, ourBlockId);
            data.putInt(KEY_ERROR_CODE, 3002);
            data.putString(KEY_ERROR_MSG, "Network disconnect");
            message.sendToTarget();
            return;
        }
        // A supportNetworkType of 0 allows loading only on Wi-Fi; any other value accepts every
        // connected network.
        if (mAdsConfig.globalConfig.supportNetworkType == 0
                && NetworkUtil.getNetworkType(mContext) != NetworkUtil.NetworkType.NETWORK_WIFI) {
            Message message = mMainHandler.obtainMessage(EVENT_LOAD_ADS_FAILED);
            Bundle data = message.getData();
            data.putString(KEY_BLOCK_ID, ourBlockId);
            data.putInt(KEY_ERROR_CODE, 3003);
            data.putString(KEY_ERROR_MSG, "Network type mismatch.");
            message.sendToTarget();
            return;
        }

        List<AggregationConfigParser.BlockConfig> blockConfigList =
                mAdTrafficConfigTable.get(ourBlockId);
        // With no traffic list for the block, the listener gets the same error as an unknown block.
        if (blockConfigList != null && blockConfigList.size() > 0) {
            // True means the block is waiting for its first result; the success handler sets it to
            // false when it delivers.
            mBlockCallbackLockMap.put(ourBlockId, true);
            requestPlatformPreload(ourBlockId, blockConfigList);
        } else {
            Message message = mMainHandler.obtainMessage(EVENT_LOAD_ADS_FAILED);
            Bundle data = message.getData();
            data.putString(KEY_BLOCK_ID, ourBlockId);
            data.putInt(KEY_ERROR_CODE, 2005);
            data.putString(KEY_ERROR_MSG, "Block id error(No found or mismatch).");
            message.sendToTarget();
        }
    }

    /**
     * Synchronized so two overlapping config loads cannot both install a task; any pending task is
     * removed first, so only the newest one can fire.
     */
    private synchronized void startTimeoutMonitor() {
        if (mConfigTimeoutTask != null) {
            mMainHandler.removeCallbacks(mConfigTimeoutTask);
        }
        mConfigTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.e("tag_valretix", "获取网络配置超时: 总持续时间" + (System.currentTimeMillis() - startTime) + "ms");
                mMainHandler.obtainMessage(EVENT_CONFIG_LOAD_TIMEOUT).sendToTarget();

                mMainHandler.removeCallbacks(mConfigTimeoutTask);
                mConfigTimeoutTask = null;
            }
        };

        // If neither config callback cancels it within THRESHOLD_LOAD_CONFIG_TIMEOUT, the task
        // posts a timeout event that marks the config as failed.
        mMainHandler.postDelayed(mConfigTimeoutTask, THRESHOLD_LOAD_CONFIG_TIMEOUT);
    }

    /**
     * Runs on a new thread so loadAd returns at once while the config is still loading.
     */
    private void waitingForConfigLoading(final String blockId) {
        new Thread(new WaitingConfigTask(blockId)).start();
    }

    /**
     * Called for every message sent through mMainHandler, which was built with this class as its
     * callback; config status changes and listener calls happen here.
     */
    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case EVENT_CONFIG_LOAD:
                loadNetworkConfig();
                break;
            case EVENT_CONFIG_LOAD_SUCCESS:
                LogUtil.d(TAG, "拉取网络配置成功，总耗时:" + (System.currentTimeMillis() - startTime) + "ms");
                // Set only after handleNetworkConfig has already built the tables.
                mLoadConfigStatus.set(STATUS_CODE_SUCCESS);
                break;
            case EVENT_CONFIG_LOAD_FAILED:
                LogUtil.e(TAG, "拉取网络配置失败，总耗时:" + (System.currentTimeMillis() - startTime) + "ms\n");
                // Stored so that WaitingConfigTask can pass this code and message on to every
                // block waiting for the config.
                mLoadConfigErrCode = msg.getData().getInt(KEY_ERROR_CODE);
                mLoadConfigErrMsg = msg.getData().getString(KEY_ERROR_MSG);
                LogUtil.e(TAG, "错误码: " + mLoadConfigErrCode + ", 错误信息: " + mLoadConfigErrMsg);
                mLoadConfigStatus.set(STATUS_CODE_FAILED);
                break;
            case EVENT_CONFIG_LOAD_TIMEOUT:
                LogUtil.e(TAG, "拉取网络配置超时，总耗时:" + (System.currentTimeMillis() - startTime) + "ms\n");
                // A timeout counts as a config failure with code 5004, which is not one of the
                // codes that stop the reload in WaitingConfigTask.
                mLoadConfigErrCode = 5004;
                mLoadConfigErrMsg = "Load config timeout.";
                mLoadConfigStatus.set(STATUS_CODE_FAILED);
                break;
            case EVENT_LOAD_ADS:
                scheduleBlockPreload(msg.getData().getString(KEY_BLOCK_ID));
                break;
            case EVENT_LOAD_ADS_SUCCESS:
                synchronized (callbackLock) {
                    String ourBlockId = msg.getData().getString(KEY_BLOCK_ID);
                    String thirdPartyName = msg.getData().getString(KEY_PLATFORM_NAME);
                    List<ValretixFeedAd> feedAds = (List<ValretixFeedAd>) msg.obj;

                    LogUtil.e(TAG, "Platform " + thirdPartyName + " load success : "
                            + (feedAds != null ? feedAds.size() : 0));

                    // False means this block was already answered in the current round, so the ads
                    // are cached for a later loadAd. A null lock is treated like true and
                    // delivers.
                    Boolean isLocked = mBlockCallbackLockMap.get(ourBlockId);
                    if (isLocked != null && !isLocked) {
                        //说明已经回调过了，先缓存起来备用
                        LogUtil.w(TAG, "加载结果已经回调了,返回。");

                        // The cache list is created on the first late result for a block and
                        // stored back by the put below.
                        PlatformFeedAdList feedAdList = mAllBlockCachedFeedAds.get(ourBlockId);
                        if (feedAdList == null) {
                            feedAdList = new PlatformFeedAdList(ourBlockId);
                        }

                        feedAdList.add(thirdPartyName, new PlatformFeedAdWrapper(thirdPartyName, feedAds));

                        mAllBlockCachedFeedAds.put(ourBlockId, feedAdList);
                        return;
                    }
                    // Cleared before the listener call, so any further success in this round goes
                    // to the cache.
                    mBlockCallbackLockMap.put(ourBlockId, false);

                    FeedAdLoadListener listener = mAdLoadListenerList.get(ourBlockId);
                    if (listener != null) {
                        listener.onAdLoaded(feedAds);
                    }
                }
                break;
            case EVENT_LOAD_ADS_FAILED:
                synchronized (callbackLock) {
                    String ourBlockId = msg.getData().getString(KEY_BLOCK_ID);
                    int code = msg.getData().getInt(KEY_ERROR_CODE);
                    String errMsg = msg.getData().getString(KEY_ERROR_MSG);
                    String platformName = msg.getData().getString(KEY_PLATFORM_NAME);

                    LogUtil.e(TAG, "Platform " + platformName + " preload fail : "
                            + "code=" + code + ", msg=" + errMsg);

                    // The listener is called only when this failure ends the round: the counter
                    // was 0 or missing, or the decrement reaches 0. Example: with 2 started, the
                    // first failure leaves 1 and only adds text, and the second reaches 0 and
                    // calls onAdError with both reasons.
                    AtomicInteger countdownLatch = mFailCallbackLockMap.get(ourBlockId);
                    if (countdownLatch != null && countdownLatch.get() > 0
                            && countdownLatch.decrementAndGet() != 0) {
                        appendFailReason(ourBlockId, errMsg, platformName);
                    } else {
                        // Failure text is built up for the whole round, so the listener gets the
                        // reasons of every platform that failed so far.
                        errMsg = appendFailReason(ourBlockId, errMsg, platformName);
                        FeedAdLoadListener listener = mAdLoadListenerList.get(ourBlockId);
                        if (listener != null) {
                            listener.onAdError(code, errMsg);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The context is replaced on every call; a config load starts whenever the config is not yet
     * SUCCESS, and that includes a load still in progress, which starts again with a new timeout.
     */
    public void init(Context context) {
        mContext = context;
        if (!isInitInvoked) {
            LogUtil.d(TAG, "Feed ads platform list : " + FeedAdFactory.getInstance().getPlatformList());

            reportConfigEvent("15");
            isInitInvoked = true;
        }

        // Failed or idle config states are retried here as well as from WaitingConfigTask.
        if (!isConfigAvailable()) {
            loadNetworkConfig();
        }
    }

    /**
     * Requests ads for the block in the params: a cached result is delivered first if there is
     * one, otherwise the platform load runs now or after the config arrives.
     */
    public void loadAd(FeedAdParams feedAdParams, FeedAdLoadListener adLoadListener) {
        mLastPreloadTime = System.currentTimeMillis();

        final String ourBlockId = feedAdParams.getBlockId();
        // Stored per block before any branch, because the later preload and callbacks look up the
        // params and the listener by block id.
        mAllBlockFeedAdParams.put(ourBlockId, feedAdParams);
        mAdLoadListenerList.put(ourBlockId, adLoadListener);

        final PlatformFeedAdList cachedList =
                mAllBlockCachedFeedAds.get(ourBlockId);
        // Setting the lock to true before posting makes the success handler deliver this cached
        // result to the listener instead of caching it again.
        if (cachedList != null && cachedList.hasCache()) {
            PlatformFeedAdWrapper adsWrapper = cachedList.get();
            if (null != adsWrapper && !adsWrapper.isEmpty()) {
                //锁定回调
                mBlockCallbackLockMap.put(ourBlockId, true);
                //回调给应用层
                postLoadSuccess(ourBlockId, adsWrapper.platformName, adsWrapper.feedAds);
                return;
            }
        }

        // With the config ready, the checks and preloads run at once on the calling thread;
        // otherwise a waiting thread takes over.
        if (isConfigAvailable()) {
            scheduleBlockPreload(ourBlockId);
        } else {
            waitingForConfigLoading(ourBlockId);
        }
    }

    public void release() {
    }

    /**
     * Waits on a background thread for the config load to finish, then posts either the block load
     * or a block failure to the main handler.
     */
    private class WaitingConfigTask implements Runnable {

        private String blockId;

        public WaitingConfigTask(String blockId) {
            this.blockId = blockId;
        }

        @Override
        public void run() {
            try {
                // Busy-waits without sleeping until the status leaves LOADING; the status only
                // changes when handleMessage handles a config result or timeout on the main
                // looper.
                while (mLoadConfigStatus.get() ==
                        STATUS_CODE_LOADING) {
                }

                // If the status is IDLE, neither branch matches, so nothing is posted and the
                // listener gets no callback from this task.
                if (mLoadConfigStatus.get() == STATUS_CODE_FAILED) {
                    Message message = mMainHandler.obtainMessage(EVENT_LOAD_ADS_FAILED);
                    Bundle data = message.getData();
                    data.putString(KEY_BLOCK_ID, blockId);
                    data.putInt(KEY_ERROR_CODE, mLoadConfigErrCode);
                    data.putString(KEY_ERROR_MSG, mLoadConfigErrMsg);
                    message.sendToTarget();

                    //错误码为 5005、5006 时不重新拉取配置
                    if (mLoadConfigErrCode != 5005 &&
                            mLoadConfigErrCode != 5006) {
                        // The failure for this block has already been posted; the reload only
                        // refreshes the config and does not run this block's load again.
                        mMainHandler.obtainMessage(EVENT_CONFIG_LOAD).sendToTarget();
                    }
                } else {
                    // The block load is posted as a message, so scheduleBlockPreload runs on the
                    // main looper, not on this thread.
                    if (mLoadConfigStatus.get() ==
                            STATUS_CODE_SUCCESS) {
                        Message message = mMainHandler.obtainMessage(EVENT_LOAD_ADS);
                        message.getData().putString(KEY_BLOCK_ID, blockId);
                        message.sendToTarget();
                    }
                }
            } catch (Throwable e) {
                // Any exception in the task becomes a block failure with code -1, so the waiting
                // loadAd still gets a callback.
                Message message = mMainHandler.obtainMessage(EVENT_LOAD_ADS_FAILED);
                Bundle data = message.getData();
                data.putString(KEY_BLOCK_ID, blockId);
                data.putInt(KEY_ERROR_CODE, -1);
                data.putString(KEY_ERROR_MSG, "Unknown error!");
                message.sendToTarget();
            }
        }
    }
}

/*
 * Turns the stored banner configuration into platform entries for the load strategies and keeps
 * that configuration fresh. The container is fetched lazily from AdConfigManager and reused.
 * getConfigs builds either normal (probability-based) or prior (index-based) BannerPlatformBean
 * sets for a block, and isOverLimit defers to the container's impression check. needRefreshConfig
 * uses the global config's timeout to tell whether refreshBannerConfig should run; a volatile
 * status drops refresh requests while one is loading, and the sync callback moves it to success or
 * failure.
 */
package com.valretix.core.banner.config;

import android.support.annotation.NonNull;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.RequestCallback;
import com.valretix.core.banner.bean.BannerPlatformBean;
import com.valretix.core.banner.strategy.StrategyType;
import com.valretix.core.config.AdConfigManager;
import com.valretix.core.config.ConfigProcessor;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * desc   : Banner广告的配置信息处理类
 */
public class BannerConfigProcessor {

    private static final String TAG = "ValretixAds_BannerConfigProcessor";
    // 初始化 | 结束状态， 能接受新的配置更新请求
    private static final int STATUS_IDLE = 0;
    // 正在加载状态，不接受新的配置更新请求
    private static final int STATUS_LOADING = 1;
    // 配置加载成功，已存在可用配置，可接受新的更新配置请求
    private static final int STATUS_SUCCESS = 2;
    // 配置加载失败，可接受新的配置更新请求
    private static final int STATUS_FAILURE = 3;

    // 刷新配置请求的状态标示
    private volatile int mStatus = STATUS_IDLE;

    private BannerConfigContainer mConfigContainer;

    private BannerConfigContainer getConfigContainer() {
        // Cached after the first successful lookup; if the lookup or the cast throws, the field
        // stays null and the next call tries again.
        if (mConfigContainer == null) {
            ConfigProcessor processor;
            try {
                processor = AdConfigManager.getInstance().getConfigProcessor(
                        7, null);
                mConfigContainer = (BannerConfigContainer) processor;
            } catch (Exception e) {
                mConfigContainer = null;
                e.printStackTrace();
            }
        }
        return mConfigContainer;
    }

    /**
     * Builds one Normal bean per block config whose rate lies in (0, 1]; credentials come from the
     * app info map by platform name, and the refresh interval comes from the global config rather
     * than from the block config.
     */
    private Set<BannerPlatformBean> getNormalConfig(String blockid, ConfigProcessor pConfigProcessor) {
        Map<String, ThirdPartyAppInfo> appInfoHashMap;
        Map<String, ThirdPartyBlockInfo> blockInfoHashMap;
        GlobalConfig globalConfig;
        List<ThirdPartyBlockInfo.BlockConfig> blockConfigs;
        Set<BannerPlatformBean> configs = new HashSet<>();
        appInfoHashMap = pConfigProcessor.getThirdPartyAppInfo();
        blockInfoHashMap = pConfigProcessor.getThirdPartyBlockInfos();
        globalConfig = pConfigProcessor.getGlobalConfig();
        // A block missing from the map gives an empty set, and so does a block with no config
        // list.
        ThirdPartyBlockInfo curBlockinfo = blockInfoHashMap.get(blockid);
        if (curBlockinfo != null) {
            blockConfigs = curBlockinfo.getConfigs();
            if (blockConfigs == null) {
                LogUtil.d(TAG, "getNormalConfig():blockConfigs is null");
                return configs;
            }
            LogUtil.d(TAG, "getNormalConfig() --> config is empty : " + blockConfigs.isEmpty());
            for (ThirdPartyBlockInfo.BlockConfig blockConfig : blockConfigs) {
                String thirdPartyName = blockConfig.getThirdPartyName();
                // Each platform named in a block config needs an entry in the app info map, since
                // both key and secret are read from it.
                String thirdPartyAppSecret = appInfoHashMap.get(thirdPartyName).getThirdPartyAppsecret();
                String thirdPartyAppKey = appInfoHashMap.get(thirdPartyName).getThirdPartyAppkey();
                String thirdPartyBlockId = blockConfig.getThirdBlockId();
                double rate = blockConfig.getRate();
                int showLimit = blockConfig.getShowNumber();
                int interval = globalConfig.getInterval();
                // E.g. rates 0, -0.2 and 1.5 are skipped with a warning, while 0.4 and 1.0 pass.
                if (rate <= 0 || rate > 1) {
                    LogUtil.w(TAG, "Config isn't pass rate judge : [rate=" + rate + ", name=" + thirdPartyName + "]");
                    continue;
                }
                BannerPlatformBean platformBean = new BannerPlatformBean()
                        .setType(StrategyType.Normal)
                        .setThirdName(thirdPartyName)
                        .setThirdAppKey(thirdPartyAppKey)
                        .setThirdAppSecret(thirdPartyAppSecret)
                        .setThirdBlockId(thirdPartyBlockId)
                        .setShowLimit(showLimit)
                        .setInterval(interval)
                        .setTimeoutLoading(blockConfig.getLimitTime())
                        .setAdsVersion(blockConfig.getAdsVersion());
                // Set after the chain because setProbability does not return the bean.
                platformBean.setProbability(rate);
                configs.add(platformBean);
            }
        }
        return configs;
    }

    /**
     * Builds one Prior bean per prior block config, with no rate filter; the config index becomes
     * the priority, so an index of zero or less leaves the bean at ILLEGAL_PRIORITY.
     */
    private Set<BannerPlatformBean> getPriorConfig(String blockid, ConfigProcessor pConfigProcessor) {
        Map<String, ThirdPartyAppInfo> appInfoHashMap;
        Map<String, ThirdPartyBlockInfo> blockInfoHashMap;
        GlobalConfig globalConfig;
        List<ThirdPartyBlockInfo.PriorBlockConfig> blockConfigs;
        Set<BannerPlatformBean> configs = new HashSet<>();
        appInfoHashMap = pConfigProcessor.getThirdPartyAppInfo();
        blockInfoHashMap = pConfigProcessor.getThirdPartyBlockInfos();
        globalConfig = pConfigProcessor.getGlobalConfig();
        ThirdPartyBlockInfo curBlockinfo = blockInfoHashMap.get(blockid);
        if (curBlockinfo != null) {
            blockConfigs = curBlockinfo.getPrioritConfig();
            if (blockConfigs == null) {
                LogUtil.d(TAG, "getPriorConfig():blockConfigs is null");
                return configs;
            }
            LogUtil.d(TAG, "getPriorConfig() --> config is empty : " + blockConfigs.isEmpty());
            for (ThirdPartyBlockInfo.PriorBlockConfig blockConfig : blockConfigs) {
                String thirdPartyName = blockConfig.getThirdPartyName();
                String thirdPartyAppKey = appInfoHashMap.get(thirdPartyName).getThirdPartyAppkey();
                String thirdPartyAppSecret = appInfoHashMap.get(thirdPartyName).getThirdPartyAppsecret();
                // Prior configs expose the third-party block ID through getThirdPartyBlockId, not
                // through getThirdBlockId as normal configs do.
                String thirdPartyBlockId = blockConfig.getThirdPartyBlockId();
                int showLimit = blockConfig.getShowNumber();
                int priority = blockConfig.getIndex();
                int interval = globalConfig.getInterval();
                BannerPlatformBean platformBean = new BannerPlatformBean()
                        .setType(StrategyType.Prior)
                        .setThirdName(thirdPartyName)
                        .setThirdAppKey(thirdPartyAppKey)
                        .setThirdAppSecret(thirdPartyAppSecret)
                        .setThirdBlockId(thirdPartyBlockId)
                        .setShowLimit(showLimit)
                        .setInterval(interval)
                        .setTimeoutLoading(blockConfig.getLimitTime())
                        .setAdsVersion(blockConfig.getAdsVersion());
                platformBean.setPriority(priority);
                configs.add(platformBean);
            }
        }
        return configs;
    }

    /**
     * Returns false both when no application context is stored and when that context reports no
     * connection.
     */
    private boolean isNetworkNormal() {
        boolean networkNormal = false;
        // 检测网络信息
        if (ClientProperties.sApplicationContext == null) {
            LogUtil.e(TAG, "ClientProperties.sApplicationContext is null!!");
        } else if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
            LogUtil.w(TAG, "Network connection failed");
        } else {
            networkNormal = true;
        }
        return networkNormal;
    }

    private void reportConfigEvent(String event) {
        ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                .setEventType(event);
        ReportHelper.getInstance().reportBanner(reportBuilder);
    }

    /**
     * Never returns null: a missing container, or a type other than Normal or Prior, gives an
     * empty set.
     */
    public Set<BannerPlatformBean> getConfigs(String blockId, StrategyType type) {
        Set<BannerPlatformBean> configs;
        BannerConfigContainer container = getConfigContainer();
        if (container == null) {
            LogUtil.e(TAG, "The config processor is null");
            configs = new HashSet<>();
        } else {
            switch (type) {
                case Normal:
                    configs = getNormalConfig(blockId, container);
                    break;
                case Prior:
                    configs = getPriorConfig(blockId, container);
                    break;
                default:
                    configs = new HashSet<>();
            }
        }
        return configs;
    }

    /**
     * Resolves the container through getConfigContainer(); with no container it reports not over
     * the limit.
     */
    public boolean isOverLimit(String blockId) {
        BannerConfigContainer container = getConfigContainer();
        // Counts as over the limit only when a container exists and impressionLimitNew denies the
        // block; that denial also covers empty IDs, missing counts and unparseable limits.
        return container != null && !container.impressionLimitNew(blockId);
    }

    /**
     * Answers false only when a container and its global config both exist and that config has not
     * timed out; no container or no global config means a load is needed.
     */
    public boolean needRefreshConfig() {
        boolean needLoad = true;
        BannerConfigContainer container = getConfigContainer();
        if (container != null) {
            GlobalConfig globalConfig = container.getGlobalConfig();
            if (globalConfig != null) {
                // 如果配置过期，需要加载新的配置
                if (globalConfig.isTimeout()) {
                    needLoad = true;
                }
                // 如果配置未过期，不需要加载新的配置
                else {
                    needLoad = false;
                }
            }
        }
        return needLoad;
    }

    public void refreshBannerConfig(String blockId, @NonNull final RefreshCallback callback) {
        // Without a network the callback fails at once with code 0, and the status is left
        // unchanged.
        if (!isNetworkNormal()) {
            callback.onError(0, "Network unavailable");
            return;
        }
        // A request made while loading returns without calling its callback at all, so callers
        // must not wait on it.
        if (mStatus == STATUS_LOADING) {
            LogUtil.d(TAG, "Banner flow config is loading, ignore this request.");
            return;
        }
        // Set before the asynchronous sync starts so that overlapping calls see the loading state;
        // the callbacks below move it to success or failure, which lets refreshing start again.
        mStatus = STATUS_LOADING;
        AdConfigManager.getInstance().syncAggregationConfig(7,
                blockId, new RequestCallback() {
                    @Override
                    public void onComplete(Object... objects) {
                        // The event is reported before the status changes and before the caller is
                        // told.
                        reportConfigEvent("02");
                        mStatus = STATUS_SUCCESS;
                        callback.onComplete();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtil.w(TAG, "Failed to load banner AD configuration. [errorCode=" +
                                errorCode + ", errorMsg=" + errorMsg + "]");
                        mStatus = STATUS_FAILURE;
                        callback.onError(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Receives the outcome of refreshBannerConfig; onError also covers the immediate no-network
     * case, which passes code 0.
     */
    public interface RefreshCallback {
        void onComplete();

        void onError(int errCode, String errMsg);
    }

}

/*
 * Holds the parsed banner configuration given to a ConfigProcessor: global settings, server info,
 * ad data and three lookup maps keyed by block ID or third-party name. The list setters build each
 * map once, from the first non-empty list, and later calls leave it as it is. A non-null global
 * config, by contrast, is normalised, stamped, saved to preferences and swapped in on every set.
 * impressionLimitNew compares the app block map with the stored impression count from
 * ShowLimitHelper to decide whether a block may still show.
 */
package com.valretix.core.banner.config;

import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.config.ConfigProcessor;
import com.valretix.core.helper.ShowLimitHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerConfigContainer extends ConfigProcessor {
    private static final String TAG = "ValretixAds_BannerConfigContainer";

    private AdData adData;
    private Map<String, AppBlockInfo> appBlockInfoMap;
    private GlobalConfig globalConfig;
    private ServerInfo mServerInfo;
    private Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap;
    private Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap;

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return appBlockInfoMap;
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    @Override
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return thirdPartyAppInfoMap;
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return thirdPartyBlockInfoMap;
    }

    /**
     * 根据请求的 BlockID 检查是否有权限展示广告
     *
     * @return true：没有超出展示次数，有权限展示广告;false:已经超出展示次数或无法判断，无权限展示广告
     */
    public boolean impressionLimitNew(String blockId) {
        // An empty or null ID cannot be looked up, so it counts as having no permission to show.
        if (TextUtils.isEmpty(blockId)) {
            LogUtil.e(TAG, "blockId is null");
            return false;
        }
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
        LogUtil.d(TAG, "showLimit-->" + showLimit);
        // With no stored count or no block table nothing can be judged, and that also counts as no
        // permission.
        if (showLimit == null || appBlockInfoMap == null || appBlockInfoMap.isEmpty()) {
            return false;
        }
        AppBlockInfo blockInfo = appBlockInfoMap.get(blockId);
        if (blockInfo != null) {
            try {
                LogUtil.i(TAG, "impression: " + showLimit.getImpression() + " showLimit：" + blockInfo.getShowLimit());
                // A limit of "0" means unlimited. E.g. impression 4 with limit "5" passes,
                // impression 5 with limit "5" fails, and a non-numeric limit throws, is caught and
                // falls through to false.
                if ("0".equals(blockInfo.getShowLimit())) {
                    return true;
                } else if (showLimit.getImpression() < Integer.valueOf(blockInfo.getShowLimit())) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setAdData(AdData mAdData) {
        // A null argument keeps the previous ad data rather than clearing it.
        if (mAdData != null) {
            this.adData = mAdData;
        }
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> listBlockInfos) {
        // Only the first non-empty list builds the map; once the map exists, later lists are
        // ignored and never replace its entries.
        if (listBlockInfos.isEmpty() || appBlockInfoMap != null) {
            return;
        }
        appBlockInfoMap = new HashMap<>();
        for (AppBlockInfo item : listBlockInfos) {
            // Items with an empty block ID are skipped, and a repeated ID keeps the last item in
            // the list.
            if (!TextUtils.isEmpty(item.getOurBlockId())) {
                appBlockInfoMap.put(item.getOurBlockId(), item);
            }
        }
    }

    @Override
    public void setGlobalConfig(GlobalConfig mGlobalConfig) {
        if (mGlobalConfig != null) {
            // The app key from ClientProperties always overwrites the one in the incoming config.
            mGlobalConfig.setAppkey(ClientProperties.sAppKey);
            //此处主要查看支持的网络环境是否在合理的配置范围内，根据返回配置
            int supportNetworkType = mGlobalConfig.getSupportNetworkType();
            // Only 0 and 1 are accepted; e.g. 2 or -1 becomes the default.
            if (supportNetworkType < 0 || supportNetworkType > 1) {
                mGlobalConfig.setSupportNetworkType(ValretixAdsConfig.DEFAULT_SUPPORT_NETWORK);
            }
            //如果lifeCycle < 30分钟，则取30分钟为默认值
            if (mGlobalConfig.getLifeCycle() < ValretixAdsConfig.CONFIG_LIFECYCLE) {
                mGlobalConfig.setLifeCycle(ValretixAdsConfig.CONFIG_LIFECYCLE);
            }
            //设置时间戳
            mGlobalConfig.setTimeStamp(System.currentTimeMillis());
            // Saved after normalising and stamping, so the stored copy matches the object kept in
            // memory.
            PrefUtil.putString("banner_global_config", mGlobalConfig.encode(null).toString());
            this.globalConfig = mGlobalConfig;
        }
    }

    @Override
    public void setServerInfo(ServerInfo pServerInfo) {
        // Only the first non-null server info is kept; later calls cannot replace it.
        if (pServerInfo != null && this.mServerInfo == null) {
            this.mServerInfo = pServerInfo;
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> listAppInfos) {
        // Same once-only rule as setAppBlockInfos, here keyed by third-party name.
        if (listAppInfos.isEmpty() || thirdPartyAppInfoMap != null) {
            return;
        }
        thirdPartyAppInfoMap = new HashMap<>();
        for (ThirdPartyAppInfo item : listAppInfos) {
            if (!TextUtils.isEmpty(item.getThirdPartyName())) {
                thirdPartyAppInfoMap.put(item.getThirdPartyName(), item);
            }
        }
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> listBlockInfos) {
        // Same once-only rule, keyed by block ID; the show-limit syncing below also runs only for
        // that first list.
        if (listBlockInfos.isEmpty() || thirdPartyBlockInfoMap != null) {
            return;
        }
        thirdPartyBlockInfoMap = new HashMap<>();
        for (ThirdPartyBlockInfo item : listBlockInfos) {
            if (!TextUtils.isEmpty(item.getBlockId())) {
                thirdPartyBlockInfoMap.put(item.getBlockId(), item);
            }
            // Runs for every item, including one whose block ID was empty and so was not added to
            // the map.
            ShowLimitHelper.syncShowLimit(item.getBlockId());

            List<ThirdPartyBlockInfo.PriorBlockConfig> prioritConfigs = item.getPrioritConfig();
            if (prioritConfigs != null && !prioritConfigs.isEmpty()) {
                for (ThirdPartyBlockInfo.PriorBlockConfig config : prioritConfigs) {
                    if (config != null) {
                        // Prior-strategy entries get their own counter key: for a platform named
                        // abc this is "bannerabcpriorit", separate from the "bannerabc" key used
                        // for normal entries below.
                        String placementId = "banner" + config.getThirdPartyName() + "priorit";
                        ShowLimitHelper.syncShowLimit(placementId);
                    }
                }
            }
            List<ThirdPartyBlockInfo.BlockConfig> configs = item.getConfigs();
            if (configs != null && !configs.isEmpty()) {
                for (ThirdPartyBlockInfo.BlockConfig config : configs) {
                    if (config != null) {
                        String placementId = "banner" + config.getThirdPartyName();
                        ShowLimitHelper.syncShowLimit(placementId);
                    }
                }
            }
        }
    }

}

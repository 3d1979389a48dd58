/*
 * Holds the video ad configuration sent by the server and answers two per-slot questions: does a
 * slot win its random rate roll, and is it still under its display cap. The setters turn incoming
 * lists into maps keyed by slot id or platform name. Only the first non-empty list builds each
 * map, and later lists leave it alone. The global config is normalized and written to preferences,
 * and setting third-party slots also syncs display counters through ShowLimitHelper. Both checks
 * read mAppBlockInfoMap, so setAppBlockInfos must first run with a non-empty list, or both checks
 * return false.
 */
package com.valretix.core.config;

import android.text.TextUtils;
import android.util.Log;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.helper.ShowLimitHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class VideoConfigManager extends ConfigProcessor {
    private static final String TAG = "ValretixAds_VideoConfigManager";
    /**
     * 云端拉取的广告配置类
     */
    private AdData mAdData;

    /**
     * 应用全局配置类
     */
    private com.valretix.adutil.parser.GlobalConfig mGlobalConfig;
    /**
     * 客户端必要信息
     */
    private com.valretix.adutil.parser.ServerInfo mServerInfo;

    private String mReadyPlatformMap = "";

    /**
     * 广告位配置信息
     * Key: OurBlockId
     * Value: AppBlockInfo
     */
    private Map<String, AppBlockInfo> mAppBlockInfoMap;
    private Map<String, ThirdPartyAppInfo> mThirdPartyAppInfoMap;
    private Map<String, ThirdPartyBlockInfo> mThirdPartyBlockConfigMap;

    public String getReadyPlatforms() {
        return mReadyPlatformMap;
    }

    @Override
    public AdData getAdData() {
         return mAdData;
    }

    @Override
    public void setAdData(AdData adData) {
         // A null argument is ignored and the previous AdData stays in place; any non-null value
         // replaces it.
         if (adData != null) {
              this.mAdData = adData;
         }
    }

    @Override
    public com.valretix.adutil.parser.GlobalConfig getGlobalConfig() {
         return mGlobalConfig;
    }

    @Override
    public void setGlobalConfig(com.valretix.adutil.parser.GlobalConfig config) {
         if (config != null) {
              // The app key is overwritten with the client's own key before storing, whatever the
              // server sent.
              config.setAppkey(ClientProperties.sAppKey);
              int networkType = config.getSupportNetworkType();
              // Only 0 and 1 are accepted; any other value, such as 5 or -1, is replaced by the
              // default.
              if (networkType < 0 || networkType > 1) {
                   config.setSupportNetworkType(ValretixAdsConfig.DEFAULT_SUPPORT_NETWORK);
              }
              long interval = config.getLifeCycle();
              // A lifecycle shorter than CONFIG_LIFECYCLE is raised to it, so the stored value
              // never falls below that floor; longer ones are kept.
              if (interval < ValretixAdsConfig.CONFIG_LIFECYCLE) {
                   config.setLifeCycle(ValretixAdsConfig.CONFIG_LIFECYCLE);
              }
              // Stamped after normalizing, so the persisted copy records when this config was
              // stored.
              config.setTimeStamp(System.currentTimeMillis());
              String content = config.encode(null).toString();
              // Written to preferences before the field is assigned, so the saved copy already
              // holds the normalized values.
              PrefUtil.putString("video_global_config", content);
              LogUtil.d(TAG, "new globalConfig-->" + config.toString());
              mGlobalConfig = config;
         }
    }

    @Override
    public com.valretix.adutil.parser.ServerInfo getServerInfo() {
         return mServerInfo;
    }

    @Override
    public void setServerInfo(com.valretix.adutil.parser.ServerInfo serverInfo) {
         // Only the first non-null ServerInfo is kept; later calls are ignored even when they
         // carry different data.
         if (serverInfo != null && mServerInfo == null) {
              this.mServerInfo = serverInfo;
         }
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
         return mAppBlockInfoMap;
    }

    /**
     * The list must be non-null. mAppBlockInfoMap is built from the first non-empty list only, and
     * later calls leave it unchanged.
     */
    @Override
    public void setAppBlockInfos(List<AppBlockInfo> appBlockInfos) {
        // Cache配置
        if (!appBlockInfos.isEmpty() && mAppBlockInfoMap == null) {
            mAppBlockInfoMap = new HashMap<>();
            for (AppBlockInfo appBlockInfo : appBlockInfos) {
                // Entries without ourBlockId are skipped; a repeated id keeps the entry that comes
                // last in the list.
                if (! TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
                    mAppBlockInfoMap.put(appBlockInfo.getOurBlockId(), appBlockInfo);
                }
            }
            LogUtil.d(TAG, "AppBlockInfoMap-->" + mAppBlockInfoMap.toString());
        }
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
         return mThirdPartyAppInfoMap;
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfos) {
        // Built once into a ConcurrentHashMap keyed by third-party name; later lists are ignored,
        // and a repeated name keeps the last entry.
        if (!thirdPartyAppInfos.isEmpty() && mThirdPartyAppInfoMap == null) {
            // Cache配置
            mThirdPartyAppInfoMap = new ConcurrentHashMap<>();
            for (ThirdPartyAppInfo thirdPartyAppInfo : thirdPartyAppInfos) {
                if (!TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyName())) {
                    mThirdPartyAppInfoMap.put(thirdPartyAppInfo.getThirdPartyName(), thirdPartyAppInfo);
                }
            }
            LogUtil.d(TAG, "ThirdInfoMap-->" + mThirdPartyAppInfoMap.toString());
        }
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
         return mThirdPartyBlockConfigMap;
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos) {
         // 只有有数据下发的时候才会改变
         if (thirdPartyBlockInfos.isEmpty()) {
              LogUtil.i(TAG, "Return: thirdPartyBlockInfos is empty");
              return;
         }
         // The map and the counter sync below run only for the first non-empty list; after that,
         // later lists change neither.
         if (mThirdPartyBlockConfigMap == null) {
              mThirdPartyBlockConfigMap = new ConcurrentHashMap<>();
              for (ThirdPartyBlockInfo blockInfo : thirdPartyBlockInfos) {
                   // Blocks without an id stay out of the map, but the counter sync below still
                   // runs for every block in the list.
                   if (!TextUtils.isEmpty(blockInfo.getBlockId())) {
                        mThirdPartyBlockConfigMap.put(blockInfo.getBlockId(), blockInfo);
                   }
                   //根据BlockId同步展示计数
                   ShowLimitHelper.syncShowLimit(blockInfo.getBlockId());
                   //同步各平台优先位置展示
                   List<ThirdPartyBlockInfo.PriorBlockConfig> configsPrioritList = blockInfo.getPrioritConfig();
                   if (configsPrioritList != null && !configsPrioritList.isEmpty()) {
                        for (ThirdPartyBlockInfo.PriorBlockConfig config : configsPrioritList) {
                             if (config != null) {
                                  // Priority counters use "video" + name + "priorit", so a name
                                  // Abc gives "videoAbcpriorit", kept apart from the plain
                                  // "videoAbc" counter synced below.
                                  ShowLimitHelper.syncShowLimit("video" + config.getThirdPartyName() + "priorit");
                             }
                        }
                   }
                   //同步各平台位置展示
                   List<ThirdPartyBlockInfo.BlockConfig> configsList = blockInfo.getConfigs();
                   if (configsList != null && !configsList.isEmpty()) {
                        for (ThirdPartyBlockInfo.BlockConfig config : configsList) {
                             if (config != null) {
                                  ShowLimitHelper.syncShowLimit("video" + config.getThirdPartyName());
                             }
                        }
                   }
              }
              LogUtil.d(TAG, "third blockInfoMap-->" + mThirdPartyBlockConfigMap.toString());
         }
    }

    /**
     * Returns true only when blockId is non-empty, the slot map has an entry for it with a
     * non-empty ourBlockId, and the slot's rate roll in random() hits; each missing piece yields
     * false.
     */
    public boolean judgeBlockIsAllowNew(String blockId) {
        if (TextUtils.isEmpty(blockId) || mAppBlockInfoMap == null || mAppBlockInfoMap.isEmpty()) {
            LogUtil.w(TAG, "The position[" + blockId + "]'s block info is empty in probability check.");
            return false;
        }

        AppBlockInfo appBlockInfo = mAppBlockInfoMap.get(blockId);
        if (appBlockInfo == null || TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
            return false;
        }

        // 获取自身blockid概率并做随机判断
        double rate = appBlockInfo.getRate();
        if (random(rate)) {
            return true;
        } else {
            LogUtil.w(TAG, "The position[" + blockId + "] is not hit in probability check.");
            return false;
        }
    }

    /**
     * 判断该广告位是否超过展示上限，大于则不允许
     * 1.先获取广告位展示计数、是否存在云端配置
     * 2.读取配置中的展示限制（0为不限制）、与已展示次数作比较
     * @param blockId 广告位标识
     * @return 是否允许展示
     */
    public boolean impressionLimitNew(String blockId) {
        if (TextUtils.isEmpty(blockId)) {
            LogUtil.e(TAG, "blockId is null");
            return false;
        }
        // 根据blockId获取展示计数
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
        LogUtil.d(TAG, "showLimit-->" + showLimit);
        // A missing counter or an absent slot map counts as not allowed.
        if (showLimit == null || mAppBlockInfoMap == null || mAppBlockInfoMap.isEmpty()) {
            Log.w("tag_valretix", "The block ID(" + blockId + ") does not match or not exist.");
            return false;
        }
        AppBlockInfo appBlockInfo = mAppBlockInfoMap.get(blockId);
        if (appBlockInfo == null) {
            Log.w("tag_valretix", "The block ID(" + blockId + ") does not match or not exist.");
            return false;
        } else {
            try {
                LogUtil.i(TAG, "This block impressions: " + showLimit.getImpression() + ", display limit：" + appBlockInfo.getShowLimit());
                //0不进行任何处理
                if ("0".equals(appBlockInfo.getShowLimit())) {
                    return true;
                }
                // Allowed while impressions stay below the cap: with limit "5", impression 4
                // passes and 5 fails. A non-numeric limit throws NumberFormatException, which is
                // caught and falls through to false.
                if (showLimit.getImpression() < Integer.valueOf(appBlockInfo.getShowLimit())) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 随机概率判断
     * @param rate 命中概率
     * @return 是否命中
     */
    private static boolean random(double rate) {
        boolean isAllow = false;
        // A rate of exactly 1.0 hits without drawing a number.
        if (rate == 1.0d) {
            isAllow = true;
        } else if (rate <= 0 && rate > 1) {
            isAllow = false;
        } else {
            // The rate is truncated to whole percent. For 0.35 this gives 35, so draws 0 to 34 of
            // nextInt(100) hit, a 35% chance, and 0.999 becomes 99. Rates of 0 or below never hit,
            // and rates above 1 always do.
            int prob = (int) (rate * 100);
            isAllow = new Random().nextInt(100) < prob;
        }
        return isAllow;
    }
}

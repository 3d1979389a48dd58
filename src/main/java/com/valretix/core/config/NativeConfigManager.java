/*
 * Holds the native-ad configuration pieces handed over by the config pipeline, and answers two
 * questions for each block: whether the block is still under its display limit, and whether it
 * wins a rate-based draw. Block, provider and third-party block lists are turned into maps keyed
 * by ID or provider name. Each map is built only once, from the first non-empty list. The global
 * config is normalised, stamped and saved to preferences on every set, while server info keeps the
 * first non-null value. Setting third-party blocks also syncs the stored display counts for each
 * block and for each provider it lists.
 */
package com.valretix.core.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;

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

public class NativeConfigManager extends ConfigProcessor {

    private static final String TAG = "ValretixAds_NativeConfigManager";

    private AdData mAdData;

    /**
     * 自己平台广告位信息,以自己平台广告位ID为键
     */
    private Map<String, AppBlockInfo> mAppBlockInfoMap;

    /** 第三方广告服务商信息*/
    private Map<String,ThirdPartyAppInfo> mThirdPartyAppInfoMap;

    /**广告位信息*/
    private Map<String,ThirdPartyBlockInfo> mThirdPartyBlockInfoMap;

    /**全局配置信息*/
    private com.valretix.adutil.parser.GlobalConfig mGlobalConfig;

    /**广告服务商信息*/
    private com.valretix.adutil.parser.ServerInfo mServerInfo;

    /**自己平台广告位ID */
    private String mOurBlockId = "";

    private String platformMap = "";

    /**
     * 根据概率生成随机数
     *
     * @param rate double类型的数,表示概率
     */
    private static boolean random(double rate) {
        LogUtil.d(TAG, "广告位设置概率为: " + rate);
        // A rate of exactly 1 returns true at once, without drawing a number.
        if (rate == 1) {
            return true;
        } else if (rate <= 0 && rate > 1) {
            return false;
        }
        // Scales the rate to whole percent and truncates it: 0.35 gives 35, and nextInt(100)
        // yields 0 to 99, so 35 of the 100 outcomes return true. A rate of 0.359 also gives 35.
        int maxRate = (int) (rate * 100);
        LogUtil.d(TAG, "设置概率数为: " + maxRate);
        int number = new Random().nextInt(100);
        LogUtil.d(TAG, "生成随机数为: " + number);
        return number < maxRate;
    }

    @Override
    public AdData getAdData() {
        return mAdData;
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return mAppBlockInfoMap;
    }

    @Override
    public com.valretix.adutil.parser.GlobalConfig getGlobalConfig() {
        return mGlobalConfig;
    }

    public String getOurBlockId() {
        return mOurBlockId;
    }

    public String getReadyPlatforms(){
        return platformMap;
    }

    @Override
    public com.valretix.adutil.parser.ServerInfo getServerInfo() {
        return mServerInfo;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return mThirdPartyAppInfoMap;
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return mThirdPartyBlockInfoMap;
    }

    /**
     * 判断是否满足最大限制次数
     * @param ourBlockId 自己平台广告位ID
     */
    @SuppressLint("LongLogTag")
    public boolean impressionLimit(String ourBlockId) {
        boolean Limit = false;
        // An empty ID, a missing display record, an empty block map or an unknown block all leave
        // the result false, the same answer as a reached limit.
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "blockId is null");
        }else {
            ShowLimit showLimit = ShowLimitHelper.getShowLimit(ourBlockId);
            LogUtil.d(TAG, "showLimit-->" + showLimit);
            if (showLimit != null && mAppBlockInfoMap != null && !mAppBlockInfoMap.isEmpty()) {
                AppBlockInfo appBlockInfo = mAppBlockInfoMap.get(ourBlockId);
                if (appBlockInfo != null) {
                    try {
                        LogUtil.i(TAG, "impression: " + showLimit.getImpression() + " showLimit："+appBlockInfo.getShowLimit());
                        // A configured limit equal to the string "0" means unlimited, so it
                        // returns true before any count comparison.
                        if ("0".equals(appBlockInfo.getShowLimit())) {
                            return true;
                        }
                        int impression = showLimit.getImpression();
                        // True only while the stored impression count is below the numeric limit:
                        // with a limit of "3", counts 0 to 2 give true and 3 gives false. A
                        // non-numeric limit throws NumberFormatException, which is caught below
                        // and leaves false.
                        Limit = (impression < Integer.valueOf(appBlockInfo.getShowLimit()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return Limit;
    }

    /**
     * 判断是否命中本次设置的概率
     *
     * @param ourBlockId 自己平台广告位ID
     */
    public boolean judgeBlockIsAllow(String ourBlockId) {
        boolean result = false;
        if (TextUtils.isEmpty(ourBlockId) || mAppBlockInfoMap == null || mAppBlockInfoMap.isEmpty()) {
            return result;
        }

        AppBlockInfo appBlockInfo = mAppBlockInfoMap.get(ourBlockId);
        // A block whose own ID is empty never takes part in the draw, so it returns false.
        if (appBlockInfo != null && !TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
            result = random(appBlockInfo.getRate());
        }
        return result;
    }

    @Override
    public void setAdData(AdData adData) {
        // A null argument is ignored, so the previously stored ad data stays in place.
        if (adData != null) {
            mAdData = adData;
        }
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> blockInfos) {
        // Builds the map only on the first call with a non-empty list; later calls leave the
        // existing map untouched. Blocks with an empty ID are skipped, and for a repeated ID the
        // last entry wins.
        if (!blockInfos.isEmpty() && mAppBlockInfoMap == null) {
            mAppBlockInfoMap = new HashMap<>();
            for (AppBlockInfo blockInfo : blockInfos) {
                if (!TextUtils.isEmpty(blockInfo.getOurBlockId())) {
                    mAppBlockInfoMap.put(blockInfo.getOurBlockId(), blockInfo);
                }
            }
            LogUtil.d(TAG, "AppBlockInfoMap-->" + mAppBlockInfoMap.toString());
        }
    }

    @Override
    public void setGlobalConfig(com.valretix.adutil.parser.GlobalConfig config) {
        if (config != null) {
            config.setAppkey(ClientProperties.sAppKey);
            int networkType = config.getSupportNetworkType();
            // Only network types 0 and 1 are kept; any other value is replaced by the default.
            if (networkType < 0 || networkType > 1) {
                config.setSupportNetworkType(ValretixAdsConfig.DEFAULT_SUPPORT_NETWORK);
            }
            // Raises a shorter lifecycle to the minimum, so the stored value is never below
            // CONFIG_LIFECYCLE.
            if (config.getLifeCycle() < ValretixAdsConfig.CONFIG_LIFECYCLE) {
                config.setLifeCycle(ValretixAdsConfig.CONFIG_LIFECYCLE);
            }
            // Stamps the time of this set, then persists the encoded config under the
            // native_global_config key before making it current; each call replaces the previous
            // config.
            config.setTimeStamp(System.currentTimeMillis());
            PrefUtil.putString("native_global_config", config.encode(null).toString());
            LogUtil.d(TAG, "new globalConfig-->" + config.toString());

            mGlobalConfig = config;
        }
    }

    public void setOurBlockId(String ourBlockId) {
        mOurBlockId = ourBlockId;
    }

    @Override
    public void setServerInfo(com.valretix.adutil.parser.ServerInfo serverInfo) {
        // Keeps the first non-null server info; later values are ignored.
        if (serverInfo != null && mServerInfo == null) {
            mServerInfo = serverInfo;
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfos) {
        // Follows the same build-once rule as the block map, but keyed by provider name; entries
        // without a name are dropped.
        if (!thirdPartyAppInfos.isEmpty() && mThirdPartyAppInfoMap == null) {
            mThirdPartyAppInfoMap = new HashMap<>();
            for (ThirdPartyAppInfo thirdPartyAppInfo : thirdPartyAppInfos) {
                if (!TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyName())) {
                    mThirdPartyAppInfoMap.put(thirdPartyAppInfo.getThirdPartyName(), thirdPartyAppInfo);
                }
            }
            LogUtil.d(TAG, "ThirdInfoMap-->" + mThirdPartyAppInfoMap.toString());
        }
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos) {
        if (!thirdPartyBlockInfos.isEmpty() && mThirdPartyBlockInfoMap == null) {
            mThirdPartyBlockInfoMap = new HashMap<>();
            for (ThirdPartyBlockInfo thirdBlockInfo : thirdPartyBlockInfos) {
                if (!TextUtils.isEmpty(thirdBlockInfo.getBlockId())) {
                    mThirdPartyBlockInfoMap.put(thirdBlockInfo.getBlockId(), thirdBlockInfo);
                }
                // Syncs the stored display count for this block ID before handling its provider
                // lists.
                ShowLimitHelper.syncShowLimit(thirdBlockInfo.getBlockId());
                //同步Prior配置的展示次数
                List<ThirdPartyBlockInfo.PriorBlockConfig> prioritConfig = thirdBlockInfo.getPrioritConfig();
                if (prioritConfig != null && !prioritConfig.isEmpty()) {
                    for (ThirdPartyBlockInfo.PriorBlockConfig priorBlockConfig : prioritConfig) {
                        if (priorBlockConfig != null) {
                            // Prior configs are counted per provider under "native" + name +
                            // "priorit". A provider named X therefore uses nativeXpriorit,
                            // separate from the nativeX key used for normal configs.
                            ShowLimitHelper.syncShowLimit(
                                    "native" + priorBlockConfig.getThirdPartyName() + "priorit");
                        }

                    }
                }

                //同步普通配置的展示次数
                List<ThirdPartyBlockInfo.BlockConfig> configs = thirdBlockInfo.getConfigs();
                if (configs != null && !configs.isEmpty()) {
                    for (ThirdPartyBlockInfo.BlockConfig config : configs) {
                        if (config != null) {
                            // Normal configs share one count per provider, under "native" + name.
                            ShowLimitHelper.syncShowLimit(
                                    "native" + config.getThirdPartyName());
                        }
                    }
                }
            }
            LogUtil.d(TAG, "third blockInfoMap-->" + mThirdPartyBlockInfoMap.toString());
        }
    }

}

/*
 * Fetches the mediation config for one ad type and installs it into a per-type ConfigProcessor
 * kept by the singleton. syncAggregationConfig makes sure a processor exists, posts a request
 * report, then starts an HTTP request. The request's listener either applies the returned map or,
 * on failure, reparses a JSON string stored in preferences for that type and applies that instead.
 * setAggregationConfig is where the five config parts reach the processor and where the caller's
 * RequestCallback is completed or failed with code -1.
 */
package com.valretix.core.config;

import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.collect.ADTransportManager;
import com.valretix.adutil.network.AdRequestStateListener;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.RequestCallback;
import com.valretix.core.banner.config.BannerConfigContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdConfigManager {

    private static final String TAG = "ValretixAds_AdConfigManager";

    private static volatile AdConfigManager sInstance;

    /**
     * Keyed by the boxed int ad type. Entries are created lazily by createConfigManager and
     * nothing here removes them, so each type keeps one processor for the singleton's lifetime.
     */
    private HashMap<Object, ConfigProcessor> mProcessorMap;

    private AdConfigManager() {
        mProcessorMap = new HashMap<>();
    }

    /**
     * 请求聚合配置
     *
     * @param type
     * @param appKey
     */
    private void doGetAggregationConfig(final int type, String appKey, String blockId, String package_name, final RequestCallback callback) {
        // Both listener paths end in setAggregationConfig, so the callback outcome is decided
        // there. A failure does not retry the network; it only tries the stored copy.
        HttpHelper.getInstance().getConfig(2, type, appKey, blockId, package_name, new AdRequestStateListener() {
            @Override
            public void onRequestFailed(int type, ValretixAdsError msg) {
                LogUtil.i(TAG,  "[type=" + type + "] Failed to load network ads config, the error message is " + msg);
                // getCacheConfig returns "" for types without a stored key. Type 4, for example,
                // goes straight to the empty-cache branch and the callback gets onError(-1, null).
                String localAdConfigData = getCacheConfig(type);
                //网络请求失败就去读取本地的缓存
                if (!TextUtils.isEmpty(localAdConfigData)) {
                    try {
                        JSONObject json = new JSONObject(localAdConfigData);
                        Map<String, Object> resultMap = HttpHelper.parseMediationConfig(json);
                        // Returning here keeps the error callback below from also firing, since
                        // setAggregationConfig has already reported completion or error itself.
                        setAggregationConfig(type, resultMap, callback);
                        return;
                    } catch (Exception e) {
                        LogUtil.e(TAG, "[type=" + type + "] Failed to setup the ads config, error msg: " + e.toString());
                        if (null != callback) {
                            callback.onError(-1, null);
                        }
                    }
                } else {
                    LogUtil.d(TAG,  "[type=" + type + "] Failed to load ads config, local cache is empty.");
                    if (null != callback) {
                        callback.onError(-1, null);
                    }
                }
            }

            @Override
            public void onRequestSuccess(int type, Map<String, Object> result) {
                if (null != result && !result.isEmpty()) {
                    try {
                        setAggregationConfig(type, result, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(TAG,  "[type=" + type + "] Failed to setup the ads config, error msg: " + e.toString());
                        // A result that fails to apply, such as a ClassCastException from a
                        // wrongly typed entry, is treated like a network failure and falls back to
                        // the stored config. A null or empty map takes the same route.
                        onRequestFailed(type, ValretixAdsError.CONFIG_DATA_ERROR);
                    }
                } else {
                    onRequestFailed(type, ValretixAdsError.CONFIG_ERROR);
                }
            }
        });
    }

    private String getCacheConfig(int type) {
        String result = "";
        // Only types 2, 1, 5 and 7 have a preference key. Any other type yields "", which
        // TextUtils.isEmpty treats as no cache.
        switch (type) {
            case 2:
                result = PrefUtil.getString("interstitial_data");
                break;
            case 1:
                result = PrefUtil.getString("video_data");
                break;
            case 5:
                result = PrefUtil.getString("native_data");
                break;
            case 7:
                result = PrefUtil.getString("banner_data");
                break;
            default:
                break;
        }
        return result;
    }

    public static AdConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (AdConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new AdConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * report log
     *
     * @param type
     */
    private void reportRequestConfig(int ssp, int type, String blockId) {
        // With ssp 2 the report carries only the ssp and ad type. Any other ssp value also adds
        // the block id and passes the builder through AdxReportHelper.addExtraInfo.
        // syncAggregationConfig passes 2.
        if (ssp == 2) {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    //ssp平台请求
                    .setSspType(2)
                    .setAdType(type)
                    //请求上报
                    .setEventType("01");
            ReportHelper.getInstance().postReport(builder);
        } else {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setSspType(1)
                    .setAdType(type)
                    .setBlockId(blockId)
                    //请求上报
                    .setEventType("01");
            ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(type, builder));
        }
    }

    /**
     * 设置mediation配置（globalConfig,appBlockInfo,ThirdPartyAppInfo,ThirdPartyBlockInfo,ServerInfo）
     */
    private void setAggregationConfig(int type, Map<String, Object> result, RequestCallback callback) {
        // Each part is read by its map key and cast. A missing key gives null, which leads to the
        // error branch below rather than an exception.
        com.valretix.adutil.parser.GlobalConfig globalConfig = (result.get("globalConfig") == null
                ? null : (com.valretix.adutil.parser.GlobalConfig) result.get("globalConfig"));
        List<AppBlockInfo> appBlockInfoList = (result.get("appBlockIdList") == null
                ? null : (List<AppBlockInfo>) result.get("appBlockIdList"));
        List appInfoList = (result.get("thirdPartyAppInfo") == null
                ? null : (List) result.get("thirdPartyAppInfo"));
        List blockInfoList = (result.get("thirdBlockList") == null
                ? null : (List) result.get("thirdBlockList"));
        com.valretix.adutil.parser.ServerInfo mServerInfo = (result.get("serverInfo") == null
                ? null : (com.valretix.adutil.parser.ServerInfo) result.get("serverInfo"));

        // Creates the processor if absent. Only types with a case in createConfigManager get one,
        // so any other type ends in onError.
        ConfigProcessor manager = getConfigProcessor(type, "");
        if (null != manager) {
            // All five parts are required and the three lists must be non-empty. A partial config
            // is not applied at all, so the processor keeps whatever it held before.
            if (null != globalConfig && null != appBlockInfoList && !appBlockInfoList.isEmpty()
                    && null != appInfoList && !appInfoList.isEmpty()
                    && null != blockInfoList && !blockInfoList.isEmpty()
                    && null != mServerInfo) {
                manager.setGlobalConfig(globalConfig);
                manager.setAppBlockInfos(appBlockInfoList);
                manager.setThirdPartyAppInfos(appInfoList);
                manager.setThirdPartyBlockInfos(blockInfoList);
                manager.setServerInfo(mServerInfo);
                if (null != callback) {
                    callback.onComplete();
                }
            } else {
                LogUtil.e(TAG, "[type=" + type + "] The aggregation config is error.");
                if (null != callback) {
                    callback.onError(-1, null);
                }
            }
        } else {
            LogUtil.e(TAG, "[type=" + type + "] The ConfigProcessor is null.");
            if (null != callback) {
                callback.onError(-1, null);
            }
        }
        // Block ids are handed to ADTransportManager whether the config was applied or rejected. A
        // null block list gives an empty list.
        List<String> blockids = new ArrayList<>();
        if (null != appBlockInfoList) {
            for (AppBlockInfo appBlockInfo : appBlockInfoList) {
                blockids.add(appBlockInfo.getOurBlockId());
            }
        }
        ADTransportManager.collectADInfo(type,blockids);
    }

    /**
     * 创建管理器
     */
    public void createConfigManager(int type, String blockId) {
        // Adds nothing if the map already has an entry for the type or the block id, so repeated
        // syncs reuse the same instance. An unknown type adds no entry.
        if (!mProcessorMap.containsKey(type) && !mProcessorMap.containsKey(blockId)) {
            switch (type) {
                case 2:
                    mProcessorMap.put(type, new InterstitialConfigManager());
                    break;
                case 1:
                    mProcessorMap.put(type, new VideoConfigManager());
                    break;
                case 5:
                    mProcessorMap.put(type, new NativeConfigManager());
                    break;
                case 4:
                    mProcessorMap.put(type, new SplashConfigManager());
                    break;
                case 7:
                    mProcessorMap.put(type, new BannerConfigContainer());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据广告类型获取对应的配置数据管理器
     *
     * @param type
     * @return 配置数据管理器
     */
    public ConfigProcessor getConfigProcessor(int type, String blockId) {
        // Returns null for types that have no case in createConfigManager.
        if (!mProcessorMap.containsKey(type)) {
            createConfigManager(type, blockId);
        }
        return mProcessorMap.get(type);
    }

    /**
     * Request mediation config data.
     *
     * @param type
     * @param packageName
     * @param callback
     */
    public void syncAggregationConfig(int type, String packageName, final RequestCallback callback) {
        // The processor exists before the request starts, so either listener path finds it. The
        // app key comes from ClientProperties and the block id is passed empty.
        createConfigManager(type, "");
        reportRequestConfig(2, type, "");
        doGetAggregationConfig(type, ClientProperties.sAppKey, "", packageName, callback);
    }
}

/*
 * Builds and posts ad report events from an AdInfo. report copies the ad's ids, price and type
 * fields into a ReportHelper.Builder and adds event-specific values for events "16" and "05".
 * addExtraInfo then fills in user type and config id from the configuration matching the ad type,
 * and ReportHelper posts the result.
 */
package com.valretix.adutil.network;

import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.config.AdConfigManager;
import com.valretix.core.config.ConfigManager;
import com.valretix.core.config.InterstitialConfigManager;
import com.valretix.core.config.NativeConfigManager;
import com.valretix.core.config.VideoConfigManager;

/**
 * adx上报辅助类
 */
public class AdxReportHelper {

    /**
     * Ad types 2 and 5 read ServerInfo from AdConfigManager processors, and type 5 chooses its
     * processor by the builder's block id. Types 1 and 4 read serverInfo from ConfigManager. Any
     * other type, or a missing config, leaves the builder unchanged, and the same builder is
     * returned for chaining.
     */
    public static ReportHelper.Builder addExtraInfo(int adType, ReportHelper.Builder builder) {
        switch (adType) {
            case 2:
                InterstitialConfigManager interstitialConfigManager = (InterstitialConfigManager) AdConfigManager.getInstance().getConfigProcessor(2, null);
                if (interstitialConfigManager != null) {
                    ServerInfo interServerInfo = interstitialConfigManager.getServerInfo();
                    if (interServerInfo != null) {
                        builder.setUserType(interServerInfo.getUserType());
                        builder.setConfigId(interServerInfo.getConfigId());
                    }
                }
                break;
            case 5:
                NativeConfigManager nativeConfigManager = (NativeConfigManager) AdConfigManager.getInstance().getConfigProcessor(5, builder.getBlockId());
                if (nativeConfigManager != null) {
                    ServerInfo nativeServerInfo = nativeConfigManager.getServerInfo();
                    if (nativeServerInfo != null) {
                        builder.setUserType(nativeServerInfo.getUserType());
                        builder.setConfigId(nativeServerInfo.getConfigId());
                    }
                }
                break;
            case 1:
                AggregationConfigParser.RealConfig config=ConfigManager.get().getConfig(1);
                if (config != null && config.serverInfo != null) {
                    builder.setUserType(config.serverInfo.userType);
                    builder.setConfigId(config.serverInfo.configId);
                }
                break;
            case 4:
                AggregationConfigParser.RealConfig realConfig=ConfigManager.get().getConfig(4);
                if (realConfig != null && realConfig.serverInfo != null) {
                    builder.setUserType(realConfig.serverInfo.userType);
                    builder.setConfigId(realConfig.serverInfo.configId);
                }
                break;
        }
        return builder;
    }

    /**
     * 上报事件(添加ad相关)
     *
     * @param adInfo
     */
    public static void report(AdData.AdInfo adInfo, String eventId) {
        // Sends the report with a null block id, so a type 5 processor is looked up with null both
        // here and in addExtraInfo.
        report(adInfo, null, eventId);
    }

    /**
     * 上报事件(添加ad相关)
     *
     * @param adInfo
     */
    public static void report(AdData.AdInfo adInfo, String blockId, String eventId) {
        // SSP type is fixed at 1 and the other fields come from the ad, so adInfo and its basic
        // info must be non-null.
        ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(1)
                .setAdType(adInfo.getpAdType()).setBidId(adInfo.getpBidId()).setDspId(adInfo.getpDspId()).setOutBidId(adInfo.getpOutBidId())
                .setAdId(adInfo.getBasicInfo().getAdId()).setEventType(eventId).setBlockId(blockId)
                .setPrice(adInfo.getBasicInfo().getPrice()).setCurrency(adInfo.getBasicInfo().getCurrency())
                .setOriginalityId(adInfo.getBasicInfo().getOriginalityId()).setChargeType(adInfo.getBasicInfo().getChargeType());
         // Only event "16" carries the ad's used time.
         if("16".equals(eventId)){
             builder.setUserTime(adInfo.getpUsedTime());
         }
        // Event "05" carries the ready platforms of the matching config processor as its value.
        // For example, a type 5 ad with block id "b" takes the list from the native processor for
        // "b", and addExtraInfo later fetches that same processor again for user type and config
        // id.
        if ("05".equals(eventId)) {

            switch (adInfo.getpAdType()) {
                case 1:
                    VideoConfigManager videoConfigManager = (VideoConfigManager) AdConfigManager.getInstance().getConfigProcessor(1, null);
                    if (videoConfigManager != null) {
                        builder.setEventValue(videoConfigManager.getReadyPlatforms());
                    }
                    break;
                case 5:
                    NativeConfigManager nativeConfigManager = (NativeConfigManager) AdConfigManager.getInstance().getConfigProcessor(5, builder.getBlockId());
                    if (nativeConfigManager != null) {
                        builder.setEventValue(nativeConfigManager.getReadyPlatforms());
                    }
                    break;
                case 2:
                    InterstitialConfigManager interstitialConfigManager = (InterstitialConfigManager) AdConfigManager.getInstance().getConfigProcessor(2, null);
                    if (interstitialConfigManager != null) {
                        // The interstitial processor is fetched with null, so the block id is
                        // passed to getReadyPlatforms instead.
                        builder.setEventValue(interstitialConfigManager.getReadyPlatforms(builder.getBlockId()));
                    }
                    break;
                default:
                    break;
            }
        }
        // addExtraInfo runs last, after the event fields are set, and its returned builder is what
        // gets posted.
        ReportHelper.getInstance().postReport(
                addExtraInfo(adInfo.getpAdType(), builder));
    }

}

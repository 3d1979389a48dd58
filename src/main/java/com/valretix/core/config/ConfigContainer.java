/*
 * Turns a parsed RealConfig into lookup-ready objects for one ad type, doing all the work in the
 * constructor. routineCheck copies the server and global config and builds an AppBlockConfig for
 * each usable block. It attaches prior and generic SupplierBlockInfo entries whose supplier has a
 * credential with a non-empty app key, then stores each block by id. isEffective reports whether
 * the raw config had every required part. The getters read the built table without further
 * parsing.
 */
package com.valretix.core.config;

import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.StringUtil;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.helper.ShowLimitHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigContainer {

    private boolean effective; // 配置是否有效
    private GlobalConfig mGlobalConfig;
    private Map<String, AppBlockConfig> mAppBlockConfigTable;
    private AggregationConfigParser.RealConfig mConfig;
    private ServerInfo serverInfo;
    private int adType;
    private final String TAG;

    /**
     * The effective flag is computed once, here. A config that fails the check leaves the table
     * empty and the global config and server info null.
     */
    public ConfigContainer(int adType, AggregationConfigParser.RealConfig config) {
        effective = false;
        TAG = "ValretixAds_ConfigContainer#" + adType;
        this.adType = adType;
        mConfig = config;
        mAppBlockConfigTable = new LinkedHashMap<>();
        effective = routineCheck();
    }

    /**
     * Linear scan that returns the first match, or null if none. routineCheck only calls it with a
     * non-empty block id.
     */
    private AggregationConfigParser.AppBlockInfo findBlockInfoByID(String blockId,
                                                                   List<AggregationConfigParser.AppBlockInfo> list) {
        for (AggregationConfigParser.AppBlockInfo item : list) {
            if (blockId.equals(item.ourBlockId)) {
                return item;
            }
        }
        return null;
    }

    private AggregationConfigParser.ThirdPartyAppInfo findSupplierInfoByName(String tpName,
                                                                             List<AggregationConfigParser.ThirdPartyAppInfo> list) {
        for (AggregationConfigParser.ThirdPartyAppInfo item : list) {
            // A supplier entry with the right name but an empty app key is passed over, and the
            // scan goes on to later entries of the same name.
            if (tpName.equals(item.thirdPartyName) && !StringUtil.isEmpty(item.thirdPartyAppkey)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 例行检查(根据聚合ID，筛选出ssp，广告类型，appKey，ad id)
     *
     * @return 配置是否可用的标识
     */
    private boolean routineCheck() {
        boolean rs = false;
        // Every part must be present and each list non-empty; otherwise nothing is built and false
        // is returned.
        if (null != mConfig
                && null != mConfig.serverInfo
                && null != mConfig.globalConfig
                && null != mConfig.appBlockIdList
                && !mConfig.appBlockIdList.isEmpty()
                && null != mConfig.thirdBlockList
                && !mConfig.thirdBlockList.isEmpty()
                && null != mConfig.thirdPartyAppInfo
                && !mConfig.thirdPartyAppInfo.isEmpty()) {

            serverInfo = new ServerInfo(mConfig.serverInfo);
            mGlobalConfig = new GlobalConfig(mConfig.globalConfig);
            // Blocks are driven by thirdBlockList, and appBlockIdList only supplies rate and show
            // limit. A block missing its id or name is skipped entirely.
            for (AggregationConfigParser.AppBlockConfig block : mConfig.thirdBlockList) {
                if (!(StringUtil.isEmpty(block.blockId)
                        || StringUtil.isEmpty(block.blockIdName))) {

                    AggregationConfigParser.AppBlockInfo configDetail =
                            findBlockInfoByID(block.blockId, mConfig.appBlockIdList);
                    // Without a matching app block entry the block gets defaults. For example, an
                    // unlisted block id yields rate 1 and showLimit 0.
                    AppBlockConfig blockConf = new AppBlockConfig(block.blockId,
                                    block.blockIdName,
                                    (null == configDetail)? 1 : (float) configDetail.rate,
                                    (null == configDetail)? 0:configDetail.showLimitNumber);
                    // LinkedHashMap keeps config order for getAllBlockConfigs. A duplicate block
                    // id replaces the earlier config but keeps its original position.
                    mAppBlockConfigTable.put(block.blockId, blockConf); // 插入table

                    ShowLimitHelper.syncShowLimit(block.blockId); // 初始化展现控制次数的key

                    if (null != block.prioritConfig && block.prioritConfig.size() > 0) {
                        for (AggregationConfigParser.BlockConfig supplierRawConfig : block.prioritConfig) {

                            // Entries with no supplier name, or whose name has no usable
                            // credential, are dropped without a log line.
                            if (StringUtil.isEmpty(supplierRawConfig.thirdPartyName)) {
                                continue;
                            }

                            AggregationConfigParser.ThirdPartyAppInfo supplierCredential =
                                    findSupplierInfoByName(supplierRawConfig.thirdPartyName, mConfig.thirdPartyAppInfo);

                            if (null != supplierCredential) {
                                // Prior entries are built with the supplier's index, while generic
                                // entries below pass its rate instead.
                                SupplierBlockInfo supplierBlockInfo = new SupplierBlockInfo(supplierRawConfig.thirdPartyName,
                                        supplierRawConfig.thirdPartyBlockId, supplierRawConfig.showNumber, supplierRawConfig.index, supplierRawConfig.extraInfos);
                                supplierBlockInfo.setAdsVersion(supplierRawConfig.adsVersion);
                                supplierBlockInfo.setAppKey(supplierCredential.thirdPartyAppkey);
                                supplierBlockInfo.setAppSecret(supplierCredential.thirdPartyAppsecret);

                                // The list is created only when the first supplier qualifies. A
                                // block whose prior entries were all dropped keeps a null list and
                                // priority stays false.
                                if (null == blockConf.getPriorBlockList()){
                                    blockConf.setPriorBlockList(new ArrayList<SupplierBlockInfo>());
                                }
                                blockConf.getPriorBlockList().add(supplierBlockInfo);
                            }
                        }
                    }
                    if (null != block.generalConfigs && block.generalConfigs.size() > 0) {
                        for (AggregationConfigParser.BlockConfig supplierRawConfig : block.generalConfigs) {

                            if (StringUtil.isEmpty(supplierRawConfig.thirdPartyName)) {
                                continue;
                            }

                            AggregationConfigParser.ThirdPartyAppInfo supplierCredential =
                                    findSupplierInfoByName(supplierRawConfig.thirdPartyName, mConfig.thirdPartyAppInfo);

                            if (null != supplierCredential) {
                                SupplierBlockInfo supplierBlockInfo = new SupplierBlockInfo(supplierRawConfig.thirdPartyName,
                                        supplierRawConfig.thirdPartyBlockId, supplierRawConfig.showNumber,
                                        (float) supplierRawConfig.rate, supplierRawConfig.extraInfos);
                                supplierBlockInfo.setAdsVersion(supplierRawConfig.adsVersion);
                                supplierBlockInfo.setAppKey(supplierCredential.thirdPartyAppkey);
                                supplierBlockInfo.setAppSecret(supplierCredential.thirdPartyAppsecret);

                                if (null == blockConf.getGenericBlockList()){
                                    blockConf.setGenericBlockList(new ArrayList<SupplierBlockInfo>());
                                }
                                blockConf.getGenericBlockList().add(supplierBlockInfo);
                            }
                        }
                    }
                    LogUtil.d(TAG, "Block(" + block.blockId + ") has prior ad platform "
                            + (blockConf.getPriorBlockList() == null ? 0 : blockConf.getPriorBlockList().size())
                            + ", generic ad platform "
                            + (blockConf.getGenericBlockList() == null ? 0 : blockConf.getGenericBlockList().size())
                    );
                }
            }
            // True even when every block was skipped, so an effective container can still have an
            // empty table.
            rs = true;
        }

        return rs;
    }

    /**
     * Get all block config in table.
     * @return An list that contains all block config.
     */
    public List<AppBlockConfig> getAllBlockConfigs(){
        // Returns a new list each call. Changing it leaves the table intact, but the
        // AppBlockConfig objects inside are shared.
        return new ArrayList<>(mAppBlockConfigTable.values());
    }

    /**
     * Get block configuration by id.
     * @param blockId id of block
     * @return Return the block config.
     */
    public AppBlockConfig getBlockConfigById(String blockId){
        // Returns null for a block id that was skipped or never configured.
        return mAppBlockConfigTable.get(blockId);
    }

    /**
     * 获取全局配置
     *
     * @return 配置的实例
     */
    public GlobalConfig getGlobalConfig() {
        return mGlobalConfig;
    }

    /**
     * 获取服务器信息
     */
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public boolean isEffective() {
        return effective;
    }
}

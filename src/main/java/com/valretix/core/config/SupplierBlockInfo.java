/*
 * Describes one provider's block entry in a polling strategy, either as a weighted entry chosen by
 * rate or as a prior entry placed by index. Both constructors derive the real provider name
 * through PlatformGroupName, and both build a unique ID from the name, the app key and the block
 * ID. The app key, secret and ads version are filled in afterwards by package-level setters.
 * Setting the app key rebuilds the unique ID.
 */
package com.valretix.core.config;

import com.valretix.platform.core.PlatformGroupName;
import com.valretix.platform.core.Utils;

/**
 * SupplierBlockInfo
 * 服务商数据结构
 */
public class SupplierBlockInfo {

    /**
     * 服务商包名。例如：“com.supplier.name”。
     */
    private String supplierName;

    /**
     * 实际参与轮询的服务商名。例如：若supplierName为com.supplier.nameV2，则该字段仍为com.supplier.name。
     */
    private String realSupplierName;

    /**
     * 渠道广告位ID
     */
    private String blockId;

    /**
     * 投放上限。
     */
    private int showLimit;

    /**
     * 轮询Index。仅Prior时设置，否则为-1。
     */
    private int index = -1;

    /**
     * 轮询权重。
     */
    private float rate;

    /**
     * 是否为Prior。
     */
    private boolean isPrior;

    /**
     * 服务商AppKey
     */
    private String appKey;

    /**
     * 服务商AppSecret
     */
    private String appSecret;

    private int timeoutLoading;

    private int adsVersion;

    /**
     * 介质平台自定义字段
     */
    private String extras;

    /**
     * 该策略对象的唯一ID
     */
    private String uniqueId;

    /**
     * Builds a weighted entry: isPrior is false and index stays -1. The app key field is still
     * null here, so the unique ID built now has no key in it.
     */
    SupplierBlockInfo(String supplierName, String blockId, int showLimit, float rate,
            String extras) {
        PlatformGroupName priorNameInfo = new PlatformGroupName(supplierName);

        this.supplierName = supplierName;
        this.realSupplierName = priorNameInfo.getPlatformName();
        this.blockId = blockId;
        this.rate = rate;
        this.showLimit = showLimit;
        this.extras = extras;
        this.isPrior = false;
        this.uniqueId = Utils.generateUniquePlatformId(supplierName, appKey, blockId);
    }

    /**
     * Builds a prior entry placed by index; rate keeps its default of 0.
     */
    SupplierBlockInfo(String supplierName, String blockId, int showLimit, int index, String extras) {
        PlatformGroupName priorNameInfo = new PlatformGroupName(supplierName);

        this.supplierName = supplierName;
        this.realSupplierName = priorNameInfo.getPlatformName();
        this.blockId = blockId;
        this.showLimit = showLimit;
        this.index = index;
        this.extras = extras;
        this.isPrior = true;
        this.uniqueId = Utils.generateUniquePlatformId(supplierName, appKey, blockId);
    }

    void setAppKey(String appKey) {
        this.appKey = appKey;
        // Rebuilds the unique ID with the new key and with realSupplierName instead of
        // supplierName. The ID after this call can therefore differ from the one the constructor
        // set, even for the same block.
        this.uniqueId = Utils.generateUniquePlatformId(realSupplierName, appKey, blockId);
    }

    void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    void setAdsVersion(int adsVersion) {
        this.adsVersion = adsVersion;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getRealSupplierName() {
        return realSupplierName;
    }

    public String getBlockId() {
        return blockId;
    }

    public float getRate() {
        return rate;
    }

    public int getIndex() {
        return index;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public boolean isPrior() {
        return isPrior;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getExtras() {
        return extras;
    }

    public int getAdsVersion() {
        return adsVersion;
    }
}

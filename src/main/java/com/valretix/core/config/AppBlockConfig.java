/*
 * Holds one block's id, name, rate and show limit, plus its prior and generic supplier lists,
 * filled in by ConfigContainer through package-private setters. Both lists stay null until set, so
 * readers must check for null.
 */
package com.valretix.core.config;

import java.util.List;

public class AppBlockConfig
{
    private boolean priority;
    private String blockId;
    private String blockName;
    private float rate;
    private int showLimit;
    private List<SupplierBlockInfo> mPriorBlockList;
    private List<SupplierBlockInfo> mGenericBlockList;
    private int weight;
    private int index;

    AppBlockConfig(String blockId, String blockName, float rate, int showLimit) {
        priority = false; // 默认false
        this.blockId = blockId;
        this.blockName = blockName;
        this.rate = rate;
        this.showLimit = showLimit;
    }

    public String getBlockId() {
        return blockId;
    }

    public String getBlockName() {
        return blockName;
    }

    public List<SupplierBlockInfo> getGenericBlockList() {
        return mGenericBlockList;
    }

    public List<SupplierBlockInfo> getPriorBlockList() {
        return mPriorBlockList;
    }

    public boolean getPriority() {
        return priority;
    }

    public float getRate() {
        return rate;
    }

    public int getShowLimit() {
        return showLimit;
    }

    void setGenericBlockList(List<SupplierBlockInfo> list) {
        mGenericBlockList = list;
    }

    /**
     * priority turns true only when a non-empty list arrives here. Nothing in this class sets it
     * back to false, even if null is passed later.
     */
    void setPriorBlockList(List<SupplierBlockInfo> list) {
        mPriorBlockList = list;
        if(null != list && list.size() > 0){
            priority = true;
        }
    }
}

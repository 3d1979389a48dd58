/*
 * Carries the parameters of one ad request: placement id, user id, an options map and an integer
 * ad type. The no-argument and three-argument constructors both leave the ad type at 1. Only the
 * four-argument constructor or a subclass, through the protected field, can change it, because
 * there is no setter.
 */
package com.sigmob.windad;

import java.util.HashMap;
import java.util.Map;

public class WindAdRequest {

    /**
     * 广告位id
     */
    private String placementId = "";

    /**
     * 用户id
     */
    private String userId = "";

    /**
     * 请求广告的可选项
     */
    private Map<String, Object> options = new HashMap<String, Object>();

    /**
     * 广告类型
     */
    protected int adType = 1;


    public WindAdRequest() {

    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to it show up here.
     * Passing null replaces the default empty map with null.
     */
    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
        this.adType = 1;
    }

    public WindAdRequest(String placementId, String userId, Map<String, Object> options, int adType) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
        this.adType = adType;
    }

    /**
     * 广告类型
     */
    public int getAdType() {
        return this.adType;
    }

    /**
     * 获取请求广告的可选项
     */
    public Map<String, Object> getOptions() {
        return this.options;
    }

    /**
     * 获取广告位id
     */
    public String getPlacementId() {
        return this.placementId;
    }

    /**
     * 获取用户id
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * 设置请求广告的可选项
     */
    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }

    /**
     * 设置广告位id
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * 设置用户id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}

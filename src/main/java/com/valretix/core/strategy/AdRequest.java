/*
 * Holds one ad request. The id, ad type, ad object, slot and listener are fixed at construction,
 * and the platform number is set later through setPlatformNum.
 */
package com.valretix.core.strategy;

import com.valretix.ads.api.AdSlot;

import java.util.UUID;

class AdRequest {

    private String requestId;

    AdRequest(Object adObject, int type, AdSlot slot, AdEventListener listener) {
        // A fresh random UUID for each request, so two requests built with equal arguments still
        // get different ids.
        requestId = UUID.randomUUID().toString();
        adType = type;
        this.adObject = adObject;
        this.slot = slot;
        this.listener = listener;
    }

    public int getAdType() {
        return adType;
    }

    public AdEventListener getListener() {
        return listener;
    }


    int getPlatformNum() {
        return platformNum;
    }

    void setPlatformNum(int platformNum) {
        this.platformNum = platformNum;
    }


    /**
     * Stays 0 until setPlatformNum is called.
     */
    private int platformNum;

    private int adType;
    private Object adObject;
    private AdEventListener listener;

    public AdSlot getSlot() {
        return slot;
    }

    private AdSlot slot;

}

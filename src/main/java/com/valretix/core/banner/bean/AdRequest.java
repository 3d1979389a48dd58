/*
 * Holds one banner load request: the ad slot, the block ID copied from that slot at construction,
 * and the listener to notify. All three fields are set only in the constructor and are never
 * changed.
 */
package com.valretix.core.banner.bean;

import android.support.annotation.NonNull;

import com.valretix.ValretixBannerAd;
import com.valretix.ads.api.AdSlot;

/**
 * desc   : 广告请求对象
 */
public class AdRequest {

    private AdSlot mAdSlot;
    private String mBlockId;
    private ValretixBannerAd.AdLoadListener mAdLoadListener;

    public AdRequest(@NonNull AdSlot adSlot, ValretixBannerAd.AdLoadListener listener) {
        mAdSlot = adSlot;
        mBlockId = adSlot.getBlockId();
        mAdLoadListener = listener;
    }

    public ValretixBannerAd.AdLoadListener getAdLoadListener() {
        return mAdLoadListener;
    }

    public AdSlot getAdSlot() {
        return mAdSlot;
    }

    public String getBlockId() {
        return mBlockId;
    }

}

/*
 * Public facade that hands loading, listener registration, showing and readiness checks to a
 * single RewardVideoAdEngine created in the constructor. Each of the four public methods only
 * delegates to that engine and adds no logic of its own.
 */
package com.sigmob.sdk.rewardVideoAd;

import android.app.Activity;

import com.sigmob.sdk.base.models.LoadAdRequest;

import java.util.Map;

public class RewardVideoAdManager {

    private static RewardVideoAdManager instance = null;
    private final RewardVideoAdEngine adEngine;
    private LoadAdRequest request;
    private String adSlotId = null;
    private boolean muted;

    public RewardVideoAdManager() {
        adEngine = new RewardVideoAdEngine();
    }


    /**
     * 加载视频广告
     */
    public void loadAd(LoadAdRequest request) {
        this.adEngine.loadAd(request);
    }

    /**
     * 设置监听
     */
    public void setListener(RewardVideoAdListener2 adListener2) {
        this.adEngine.setListener(adListener2);
    }

    /**
     * 显示视频广告
     */
    public void showAd(Map<String, Object> options, final int sType, String adSlotId, final Activity activity) {
        // The engine takes the arguments in a different order: the activity comes before the slot
        // id, and the show type comes last.
        this.adEngine.showAd(options, activity, adSlotId, sType);
    }

    /**
     * 检查广告状态
     */
    public boolean isReady(String adSlotId) {
        return adEngine.isReady(adSlotId);
    }

}

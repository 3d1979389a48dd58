package com.mob.adsdk.nativ.feeds;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * Mob原生广告交互回传
 */
public interface AdInteractionListener extends ClassKeeper {

    /**
     * 广告点击回调
     */
    void onAdClicked();

}

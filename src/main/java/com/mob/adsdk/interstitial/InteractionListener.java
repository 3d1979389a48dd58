/*
 * Click callback attached to an InterstitialAd through setInteractionListener.
 */
package com.mob.adsdk.interstitial;

import com.mob.adsdk.utils.ClassKeeper;

public interface InteractionListener extends ClassKeeper {

    /**
     * 插屏被点击的回调接口
     */
    void onAdClicked();
}

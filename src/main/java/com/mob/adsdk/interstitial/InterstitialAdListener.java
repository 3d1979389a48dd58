package com.mob.adsdk.interstitial;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * Handed to plugins and wrapped by MobInterstitialListener, so both paths report through these
 * callbacks.
 */
public interface InterstitialAdListener extends ClassKeeper {

    /**
     * 缓存成功后的回调接口。
     *
     * @param interstitialAd 请求成功返回的{@link InterstitialAd}对象。
     */
    void onAdLoaded(InterstitialAd interstitialAd);

    /**
     * 缓存失败后的回调接口。
     *
     * @param errorCode 错误的状态码。
     * @param errorMsg  错误的原因描述。
     */
    void onAdError(int errorCode, String errorMsg);

    /**
     * 用户关闭插屏广告的回调接口。
     */
    void onAdClosed();

    /**
     * 插屏广告曝光回调接口
     */
    void onAdExposure();
}

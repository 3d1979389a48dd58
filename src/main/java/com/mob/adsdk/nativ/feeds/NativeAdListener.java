package com.mob.adsdk.nativ.feeds;

import com.mob.adsdk.utils.ClassKeeper;

import java.util.List;

/**
 * 原生广告相关回调
 */
public interface NativeAdListener extends ClassKeeper {

    /**
     * 广告加载成功回调
     *
     * @param mobNativeAdList 广告列表
     */
    void onAdLoaded(List<MobNativeAd> mobNativeAdList);

    /**
     * 请求错误回调
     */
    void onAdError(int errorCode, String errorMessage);

    /**
     *  曝光回调
     */
    void onAdExposure();

    /**
     * 广告关闭回调
     */
    void onAdClosed();

}

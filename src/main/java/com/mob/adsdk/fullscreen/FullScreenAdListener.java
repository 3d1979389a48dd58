package com.mob.adsdk.fullscreen;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * onError also carries loader-side failures, such as code 231 when no fallback strategy is set.
 */
public interface FullScreenAdListener extends ClassKeeper {

    /**
     * 视频播放完成的回调接口
     */
    void onVideoComplete();

    /**
     * 视频广告曝光回调接口
     */
    void onAdExposure();

    /**
     * 视频广告点击的回调接口
     */
    void onAdVideoBarClick();

    /**
     * 视频广告关闭的回调接口
     */
    void onAdClosed();

    /**
     * 广告加载失败时的回调接口
     *
     * @param errCode 错误码
     * @param errMsg  错误描述
     */
    void onError(int errCode, String errMsg);

    /**
     * 跳过视频播放后的回调接口
     */
    void onSkippedVideo();

    /**
     * 加载成功回调
     */
    void onLoaded(FullScreenAd fullScreenAd);
}

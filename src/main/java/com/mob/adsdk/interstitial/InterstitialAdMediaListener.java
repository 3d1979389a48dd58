package com.mob.adsdk.interstitial;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * Passed only to the four plugin's constructor; other platforms never receive it. It may be null.
 */
public interface InterstitialAdMediaListener extends ClassKeeper {

    /**
     * 视频开始播放或者恢复播放时的回调接口
     */
    void onVideoStart();

    /**
     * 视频暂停播放时的回调接口
     */
    void onVideoPause();

    /**
     * 视频播放完成后的回调接口
     */
    void onVideoComplete();

    /**
     * 视频素材加载完成
     *
     * @param duration 视频总时长
     */
    void onVideoReady(long duration);

    /**
     * 视频素材正在加载
     */
    void onVideoLoading();

    /**
     * 视频广告加载失败时的回调接口
     *
     * @param errCode 错误码
     * @param errMsg  错误描述
     */
    void onVideoError(int errCode, String errMsg);
}

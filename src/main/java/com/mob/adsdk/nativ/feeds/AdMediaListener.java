package com.mob.adsdk.nativ.feeds;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * 视频播放相关回调
 */
public interface AdMediaListener extends ClassKeeper {

    /**
     * 载入回调
     */
    void onVideoLoaded();

    /**
     * 开始播放回调
     */
    void onVideoStart();

    /**
     * 暂停回调
     */
    void onVideoPause();

    /**
     * 继续播放回调
     */
    void onVideoResume();

    /**
     * 播放完成回调
     */
    void onVideoCompleted();

    /**
     * 错误回调
     */
    void onVideoError();
}

/*
 * Callbacks for a video ad, from loading through playback, click and failure, plus a reward status
 * callback.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * 视频广告事件回调
 */
public interface VideoEventListener {

    /**
     * The two status values defined for onUnlockPlatform.
     */
    int STATUS_OK = 1;
    int STATUS_ERROR = 2;

    /**
     * 判断激励视频播放过后可以获取奖励
     */
    void onUnlockPlatform(int status);

    /**
     * 视频开始播放时回调
     */
    void onVideoStarted(String adplatform, String adSourceType);

    /**
     * 视频结束播放时回调
     */
    void onVideoFinished(String adplatform, boolean isComplete);

    /**
     * 当前视频播放失败
     */
    void onPlayFailed(String adplatform);
    
    /**
     * 当前视频点击
     */
    void onVideoClicked(String adplatform);


    /**
     * 获取视频广告成功时的回调
     */
    void onAdLoaded(String thirdPlacementId);

    /**
     * 获取视频广告失败
     */
    void onAdLoadFailed(String blockId, ValretixAdsError errorCode, String error);
}

/*
 * Public callback contract through which the app learns of reward video preload, load, playback
 * start, error, end, click, completion and close. Callbacks for a successful step receive the slot
 * id, while failure callbacks receive a SigmobError plus the placement id. The close callback also
 * carries an AdCloseResult saying whether a reward was granted.
 */
package com.sigmob.sdk.rewardVideoAd;

import com.sigmob.sdk.base.models.SigmobError;

public interface RewardVideoAdListener2 {


    /**
     * 预下载成功
     */
    void onVideoAdPreLoadSuccess(String adSlotId);

    /**
     * 预下载失败
     */
    void onVideoAdPreLoadFail(SigmobError error, String placementId);


    /**
     * 视频广告加载成功
     */
    void onVideoAdLoadSuccess(String adSlotId);

    /**
     * 视频广告加载错误
     */
    void onVideoAdLoadError(SigmobError error, String placementId);

    /**
     * 视频广告开始播放
     */
    void onVideoAdPlayStart(String adSlotId);

    /**
     * 视频广告播放出错
     */
    void onVideoAdPlayError(SigmobError error, String placementId);

    /**
     * 视频广告播放结束
     */
    void onVideoAdPlayEnd(String adSlotId);

    /**
     * 视频广告被点击
     */
    void onVideoAdClicked(String adSlotId);

    /**
     * 视频广告播放完成
     */
    void onVideoAdPlayComplete(String adSlotId);

    /**
     * 视频广告关闭
     */
    void onVideoAdClosed(AdCloseResult adCloseResult, String adSlotId);

}

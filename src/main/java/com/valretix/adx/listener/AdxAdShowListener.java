/*
 * Callbacks for video and HTML ad playback events, each handed the AdData.AdInfo of the ad
 * concerned: start, completion, replay, click, reward, close and playback failure.
 */
package com.valretix.adx.listener;

import com.valretix.adutil.parser.AdData;

public interface AdxAdShowListener {

	/**
	 * 视频开始上报
	 */
	void onVideoStart(AdData.AdInfo adInfo);

	/**
	 * 视频播放完成上报
	 */
	void onVideoOver(AdData.AdInfo adInfo);

	/**
	 * 视频回放上报
	 */
	void onVideoReview(AdData.AdInfo adInfo);

	/**
	 * 视频点击上报
	 */
	void onVideoClick(AdData.AdInfo adInfo);

	/**
	 * 视频奖励回调
	 */
	void onVideoReward(AdData.AdInfo adInfo);

	/**
	 * html开始上报
	 */
	void onHtmlStart(AdData.AdInfo adInfo);

	/**
	 * html关闭上报
	 */
	void onHtmlEnd(AdData.AdInfo adInfo);

	/**
	 * html点击上报
	 */
	void onHtmlClick(AdData.AdInfo adInfo);

	/**
	 * 播放失败
	 */
	void onPlayFailed(AdData.AdInfo adInfo);
}

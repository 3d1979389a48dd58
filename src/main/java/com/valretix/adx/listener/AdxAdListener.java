package com.valretix.adx.listener;

import android.app.Activity;

import com.valretix.ValretixAdsError;

/**
 * Callbacks for one ad placement, each carrying the activity and the placeId. onAdFailed covers
 * load and play failure, and onPlayFailed covers failure during playback.
 */
public interface AdxAdListener {

	/**
	 * 广告请求成功
	 *
	 * @param activity
	 * @param placeId
	 */
	void onAdLoaded(Activity activity, String placeId);

	/**
	 * 广告显示成功
	 *
	 * @param activity
	 * @param placeId
	 */
	void onAdShow(Activity activity, String placeId);

	/**
	 * 广告点击
	 *
	 * @param activity
	 * @param placeId
	 */
	void onAdClick(Activity activity, String placeId);

	/**
	 * 广告关闭
	 *
	 * @param activity
	 * @param placeId
	 */
	void onAdClose(Activity activity, String placeId);

	/**
	 * 广告加载播放失败
	 *
	 * @param activity
	 * @param placeId
	 * @param error
	 */
	void onAdFailed(Activity activity, String placeId, ValretixAdsError error);

	/**
    * 激励视频在播放的时候，触发了onPlayFailed
	 *
	 * @param activity
	 * @param placeId
    */
	void onPlayFailed(Activity activity, String placeId);
	
	/**
	 * 激励视频成功回调
	 *
	 * @param activity
	 * @param placeId
	 */
	void onAdReward(Activity activity, String placeId);

}

package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.ValretixAdsError;
import com.valretix.adx.AdxAdVideoSDK;
import com.valretix.adx.listener.AdxAdListener;
import com.valretix.listener.VideoEventListener;

/**
 * The SDK's own rewarded video: AdxAdVideoSDK loads the ad from the ADX config and
 * AdxVideoActivity plays it. The events of that one process-wide SDK reach the last preload's
 * listener.
 */
public class ValretixVideo extends BaseVideoPlatform {

	public static final String NAME = "Valretix";

	private VideoEventListener mVideoEventListener;
	private int statusCode = 0;
	private String mOurBlockId = "";
	private boolean isReward = false;

	private final AdxAdListener mAdxAdListener = new AdxAdListener() {
		@Override
		public void onAdLoaded(Activity activity, String placeId) {
			statusCode = 2;
			mVideoEventListener.onAdLoaded(mOurBlockId);
		}

		@Override
		public void onAdShow(Activity activity, String placeId) {
			statusCode = 3;
			mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
			mVideoEventListener.onUnlockPlatform(VideoEventListener.STATUS_OK);
		}

		@Override
		public void onAdClick(Activity activity, String placeId) {
			mVideoEventListener.onVideoClicked(mOurBlockId);
		}

		@Override
		public void onAdClose(Activity activity, String placeId) {
			mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
			isReward = false;
		}

		@Override
		public void onAdFailed(Activity activity, String placeId, ValretixAdsError error) {
			statusCode = 4;
			callbackLoadFailed(mVideoEventListener, mOurBlockId, error, "Valretix ADX video failed: " + error);
		}

		@Override
		public void onPlayFailed(Activity activity, String placeId) {
			statusCode = 4;
			mVideoEventListener.onPlayFailed(mOurBlockId);
			mVideoEventListener.onUnlockPlatform(VideoEventListener.STATUS_ERROR);
		}

		@Override
		public void onAdReward(Activity activity, String placeId) {
			isReward = true;
		}
	};

	@Override
	public boolean isSDKIncluded() {
		return true;
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public String[] requiredPermission() {
		return new String[] {};
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public void preload(Activity activity, String appKey, String blockId, String appSecret, VideoEventListener listener) {
		mVideoEventListener = listener;
		statusCode = 1;
		AdxAdVideoSDK.getInstance().init(activity, appKey, mAdxAdListener);
		if (statusCode == 1) {
			AdxAdVideoSDK.getInstance().loadAd();
		}
	}

	/** Plays only a loaded ad; AdxAdVideoSDK reports a missing file or network as onPlayFailed. */
	@Override
	public void show(Activity activity, String appKey, String blockId) {
		mOurBlockId = blockId;
		if (statusCode == 2) {
			AdxAdVideoSDK.getInstance().show(activity, blockId);
		} else {
			mAdxAdListener.onPlayFailed(activity, blockId);
		}
	}
}

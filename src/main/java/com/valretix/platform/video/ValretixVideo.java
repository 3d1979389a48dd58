package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.ValretixAdsConfig;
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

	private boolean isReward = false;

	private final AdxAdListener mAdxAdListener = new AdxAdListener() {
		@Override
		public void onAdLoaded(Activity activity, String placeId) {
			statusCode = ValretixAdsConfig.STATUS_CODE_READY;
			mVideoEventListener.onAdLoaded(mOurBlockId);
		}

		@Override
		public void onAdShow(Activity activity, String placeId) {
			videoStarted();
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
			statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			callbackLoadFailed(mVideoEventListener, mOurBlockId, error, "Valretix ADX video failed: " + error);
		}

		@Override
		public void onPlayFailed(Activity activity, String placeId) {
			playFailed();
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
		return "Valretix";
	}

	@Override
	public void preload(Activity activity, String appKey, String blockId, String appSecret, VideoEventListener listener) {
		mVideoEventListener = listener;
		statusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
		AdxAdVideoSDK.getInstance().init(activity, appKey, mAdxAdListener);
		if (statusCode == ValretixAdsConfig.STATUS_CODE_LOADING) {
			AdxAdVideoSDK.getInstance().loadAd();
		}
	}

	/** Plays only a loaded ad; AdxAdVideoSDK reports a missing file or network as onPlayFailed. */
	@Override
	public void show(Activity activity, String appKey, String blockId) {
		mOurBlockId = blockId;
		if (statusCode == ValretixAdsConfig.STATUS_CODE_READY) {
			AdxAdVideoSDK.getInstance().show(activity, blockId);
		} else {
			playFailed();
		}
	}
}

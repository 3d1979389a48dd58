package com.valretix.platform.video;

import android.app.Activity;

import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.rewardVideoAd.AdCloseResult;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdListener2;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.thirdparty.SigMobController;

import java.util.HashMap;

/**
 * Sigmob's rewarded video: SigMobController starts the SDK with the app id (app key) and key (app
 * secret), and WindRewardedVideoAd loads and plays the placement (the network's block id).
 */
public class SigMobVideo extends BaseVideoPlatform {

	private final WindRewardedVideoAd mRewardedVideoAd = new WindRewardedVideoAd();

	private final RewardVideoAdListener2 mSigmobListener = new RewardVideoAdListener2() {
		public void onVideoAdPreLoadSuccess(String placementId) {
		}

		public void onVideoAdPreLoadFail(SigmobError error, String placementId) {
		}

		public void onVideoAdLoadSuccess(String placementId) {
			statusCode = ValretixAdsConfig.STATUS_CODE_READY;
			mVideoEventListener.onAdLoaded(mOurBlockId);
		}

		public void onVideoAdLoadError(SigmobError error, String placementId) {
			statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			callbackLoadFailed(mVideoEventListener, mOurBlockId, ValretixAdsError.INTERNAL_ERROR, String.valueOf(error));
		}

		public void onVideoAdPlayStart(String placementId) {
			videoStarted();
		}

		public void onVideoAdPlayError(SigmobError error, String placementId) {
			playFailed();
		}

		public void onVideoAdPlayEnd(String placementId) {
		}

		public void onVideoAdClicked(String placementId) {
			mVideoEventListener.onVideoClicked(mOurBlockId);
		}

		public void onVideoAdPlayComplete(String placementId) {
		}

		public void onVideoAdClosed(AdCloseResult result, String placementId) {
			mVideoEventListener.onVideoFinished(mOurBlockId, result.isRewarded());
		}
	};

	@Override
	public boolean isSDKIncluded() {
		return SigMobController.isSDKIncluded();
	}

	@Override
	public String getPlatformName() {
		return "Sigmob";
	}

	@Override
	public void preload(Activity activity, String appKey, String blockId, String appSecret, VideoEventListener listener) {
		mVideoEventListener = listener;
		statusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
		SigMobController.getInstance().init(activity.getApplication(), appKey, appSecret);
		mRewardedVideoAd.setListener(mSigmobListener);
		mRewardedVideoAd.loadAd(new LoadAdRequest("", blockId, 1, null));
	}

	@Override
	public void show(Activity activity, String placementId, String blockId) {
		mOurBlockId = blockId;
		mRewardedVideoAd.showAd(new HashMap<String, Object>(), 1, placementId, activity);
	}
}

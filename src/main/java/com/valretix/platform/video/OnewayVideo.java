package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.InitCallback;
import com.valretix.platform.thirdparty.OnewayController;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;

/**
 * Oneway's rewarded video: OnewayController starts the SDK with the app key, then OWRewardedAd
 * loads and plays. The Oneway listener tells no reward, so an ad closed after it showed counts
 * as watched.
 */
public class OnewayVideo extends BaseVideoPlatform {

	private boolean shown = false;

	private final OWRewardedAdListener mOnewayListener = new OWRewardedAdListener() {
		@Override
		public void onAdReady() {
			statusCode = ValretixAdsConfig.STATUS_CODE_READY;
			mVideoEventListener.onAdLoaded(mOurBlockId);
		}

		@Override
		public void onAdShow(String tag) {
			shown = true;
			videoStarted();
		}

		@Override
		public void onAdClick(String tag) {
			mVideoEventListener.onVideoClicked(mOurBlockId);
		}

		@Override
		public void onAdClose(String tag) {
			mVideoEventListener.onVideoFinished(mOurBlockId, shown);
			shown = false;
		}

		@Override
		public void onSdkError(int code, String message) {
			if (statusCode == ValretixAdsConfig.STATUS_CODE_FINISHED || statusCode == ValretixAdsConfig.STATUS_CODE_READY) {
				playFailed();
			} else {
				statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
				callbackLoadFailed(mVideoEventListener, mOurBlockId, ValretixAdsError.INTERNAL_ERROR, code + " " + message);
			}
		}
	};

	@Override
	public boolean isSDKIncluded() {
		return OnewayController.isSDKIncluded();
	}

	@Override
	public String getPlatformName() {
		return "Oneway";
	}

	@Override
	public void preload(final Activity activity, String appKey, String blockId, String appSecret, VideoEventListener listener) {
		mVideoEventListener = listener;
		statusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
		OnewayController.getInstance().init(activity, appKey, new InitCallback() {
			@Override
			public void success() {
				OWRewardedAd.init(activity, mOnewayListener);
			}

			@Override
			public void fail(Throwable t) {
				statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
				callbackLoadFailed(mVideoEventListener, mOurBlockId, ValretixAdsError.INTERNAL_ERROR, String.valueOf(t));
			}
		});
	}

	@Override
	public void show(Activity activity, String appKey, String blockId) {
		mOurBlockId = blockId;
		OWRewardedAd.setListener(mOnewayListener);
		OWRewardedAd.show(activity, blockId);
	}
}

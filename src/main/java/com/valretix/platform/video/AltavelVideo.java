/*
 * Adapts the Altavel video SDK to the shared video platform contract. preload checks the app key
 * and activity, builds the SDK and landing-page listeners once, and then, on the activity's UI
 * thread, creates the VideoAd on first use and asks it to load. SDK callbacks move statusCode
 * through loading, ready, finished and failed, send numbered report events and forward to the
 * current VideoEventListener. show plays only when the ad exists and statusCode is ready;
 * otherwise it reports a play failure. isReward is set when playback completes and is read and
 * cleared when the ad closes.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.thirdparty.AltavelAdHolder;
import com.altavel.adsdk.VideoAd;
import com.altavel.adsdk.VideoAdListener;
import com.altavel.adsdk.imp.OnVideoLPGListener;

/**
 * Wraps the Altavel VideoAd singleton. It is initialised on the UI thread at the first preload and
 * reused afterwards.
 */
public class AltavelVideo extends BaseVideoPlatform {

	private static final String TAG = "ValretixAds_AltavelVideo";
	public static final String NAME = "Altavel";
	public static final String VERSION = "6.1.4";

	/**
	 * Created once on the UI thread in preload and reused for every later load and play; it stays
	 * null until the first preload's runnable has run.
	 */
	private VideoAd mVideoAd;
	private VideoAdListener mAltavelVideoListener;
	private OnVideoLPGListener mAltavelLPGListener;
	private VideoEventListener mVideoEventListener;

	/**
	 * show reads this to decide whether to play, and only the ready value lets playback start.
	 */
	private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;
	/**
	 * Block id sent in reports and listener callbacks; only show assigns it, so before the first
	 * show it stays empty and reports leave the block id out.
	 */
	private String mOurBlockId = "";
	/**
	 * Carries the completion result from the complete callback to the close callback, which clears
	 * it again.
	 */
	private boolean isReward = false;

	/**
	 * Builds a report with this platform's name and version, and adds the block id only when one
	 * has been set.
	 */
	private void reportEvent(String eventType) {
		ReportHelper.Builder builder = new ReportHelper.Builder()
		.setEventType(eventType)
		.setDspId(NAME)
		.setDspVersion(VERSION);
		if (!TextUtils.isEmpty(mOurBlockId)) {
			builder.setBlockId(mOurBlockId);
		}
		ReportHelper.getInstance().reportVideo(builder);
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public boolean isSDKIncluded() {
		return AltavelAdHolder.isSDKIncluded(ClientProperties.sApplicationContext);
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
	public void preload(final Activity activity, final String appkey, String blockId, String appSecret, VideoEventListener l) {
		LogUtil.i(TAG, "preload altavel : [appKey=" + appkey + "]");
		// Stored before validation so that the failure callbacks below also reach the caller's
		// listener.
		mVideoEventListener = l;
		if (TextUtils.isEmpty(appkey)) {
			statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			String errorMsg = LogMsgConstants.getParameterEmptyLogger("appKey");
			LogUtil.w(TAG, errorMsg);
			callbackLoadFailed(mVideoEventListener, mOurBlockId, ValretixAdsError.CONFIG_ERROR, errorMsg);
			return;
		}
		if (activity == null) {
			statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			String errorMsg = LogMsgConstants.getParameterEmptyLogger("activity");
			LogUtil.w(TAG, errorMsg);
			callbackLoadFailed(mVideoEventListener, mOurBlockId, ValretixAdsError.INVALID_ARGUMENT, errorMsg);
			return;
		}
		// Built only on the first preload; later preloads keep this instance, which is the one
		// handed to VideoAd at init.
		if (mAltavelVideoListener == null) {
			mAltavelVideoListener = new VideoAdListener(){

				@Override
				public void onVideoAdReady() {
					LogUtil.i(TAG, "onVideoAdReady");
					statusCode = ValretixAdsConfig.STATUS_CODE_READY;
					reportEvent("04");
					if (mVideoEventListener != null) {
						mVideoEventListener.onAdLoaded(mOurBlockId);
					}
				}

				@Override
				public void onVideoAdProgress(int current, int total) {

				}

				@Override
				public void onVideoAdComplete() {
					LogUtil.i(TAG, "onVideoAdComplete");
					isReward = true;
					reportEvent("07");

				}

				@Override
				public void onVideoAdStart() {
					LogUtil.i(TAG, "onVideoAdStart");
					statusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
					reportEvent("05");
					if (mVideoEventListener != null) {
						mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
						mVideoEventListener.onUnlockPlatform(1);
					}
				}

				@Override
				public void onVideoAdFailed(String msg) {
					LogUtil.w(TAG, "onVideoAdFailed: " + msg);
					statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
					if (mVideoEventListener != null) {
						mVideoEventListener.onAdLoadFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, msg);
					}
				}

				@Override
				public void onVideoAdClose() {
					LogUtil.i(TAG, "onVideoAdClose");
					// Event 08 is reported only when completion came before the close; clearing
					// the flag afterwards makes the next play start without a reward.
					if (isReward) {
						reportEvent("08");
					}
					if (mVideoEventListener != null) {
						mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
					}
					isReward = false;
				}
			};
		}
		if (mAltavelLPGListener == null) {
			mAltavelLPGListener = new OnVideoLPGListener() {
				@Override
				public void onVideoLPGClickListener() {
					LogUtil.i(TAG, "onVideoLPGClickListener");
					reportEvent("06");
					if (mVideoEventListener != null) {
						mVideoEventListener.onVideoClicked(mOurBlockId);
					}
				}
			};
		}

		// Status moves to loading before the UI-thread work runs, so a show that arrives in
		// between sees a non-ready status and fails.
		reportEvent("03");
		statusCode = ValretixAdsConfig.STATUS_CODE_LOADING;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The SDK object is initialised once with the activity and key of the first
				// preload; later preloads only request a new load.
				if (mVideoAd == null) {
					mVideoAd = VideoAd.getInstance().init(activity, appkey, mAltavelVideoListener);
					mVideoAd.setOnLPGClickListener(mAltavelLPGListener);
				}
				mVideoAd.loadVideoAd();
			}
		});
	}

	@Override
	public void show(Activity activity, String appkey, final String blockId) {
		LogUtil.i(TAG, "Altavel show: " + blockId);
		mOurBlockId = blockId;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both checks are needed: mVideoAd is null until the first preload's runnable has
				// run, and any status other than ready means no loaded ad.
				if (mVideoAd != null && statusCode == ValretixAdsConfig.STATUS_CODE_READY) {
					mVideoAd.playVideoAd();
					reportEvent("14");
				} else {
					statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
					if (mVideoEventListener != null) {
						mVideoEventListener.onPlayFailed(mOurBlockId);
						mVideoEventListener.onUnlockPlatform(2);
					}
				}
			}
		});
	}

}

/*
 * Adapts the Tuia MagicVideoView SDK to the shared video platform contract and releases the view
 * through onDestroy. preload checks the activity, app key and block id, reports a load start, and
 * then, inside a runnable passed to runOnUiThread, initialises the SDK holder, creates the view
 * with its listener on the first call and loads an ad. Listener callbacks update mStatusCode, send
 * report events and forward to the caller's VideoEventListener. show resets the per-play reward
 * flags, records the block id and opens the video only when the view has local ad data; otherwise
 * it reports a play failure. getStatusCode also raises the status to ready whenever the view
 * reports local data.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.StringUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.IUIDestroy;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.thirdparty.TuiaAdHolder;
import com.qs.magic.sdk.listener.MagicVideoListener;
import com.qs.magic.sdk.util.CommonUtils;
import com.qs.magic.sdk.view.MagicVideoView;

public class TuiaVideo extends BaseVideoPlatform implements IUIDestroy {
	private static final String TAG = "ValretixAds_TuiaVideo";
	private MagicVideoView mMagicVideoView;
	private VideoEventListener mEventListener;
	private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT; // 0未初始化，1初始化中，2初始化完成，3使用中，4异常

	private String mOurBlockId;
	/**
	 * Set by the rewarded callback during a play, reset by show, and passed to the caller when the
	 * ad closes.
	 */
	private boolean canReward = false;
	/**
	 * Guards the close callback so that events 07 and 08 are reported at most once per play, even
	 * if close fires again.
	 */
	private boolean showingCompleted = false;

	private void reportEvent(String eventType) {
		// A positive platformPriceLevel is appended to the dsp id, so level 2 reports as Tuia2,
		// while 0 or less reports as plain Tuia.
		String dspId = platformPriceLevel > 0 ? ("Tuia" + platformPriceLevel) : "Tuia";
		ReportHelper.Builder builder = new ReportHelper.Builder()
		.setEventType(eventType)
		.setDspId(dspId)
		.setDspVersion("1.2.2.7")
		.setBlockId(mOurBlockId);
		ReportHelper.getInstance().reportVideo(builder);
	}

	@Override
	public void onDestroy() {
		// Does nothing when no preload has created the view yet.
		if (mMagicVideoView != null) {
			mMagicVideoView.destory();
		}
	}

	@Override
	public int getStatusCode() {
		// Asks the view for local data on every call, so the status can become ready without the
		// success callback; this method never moves it away from ready.
		if (mMagicVideoView != null && mMagicVideoView.checkLocalData()) {
			mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
		}
		return mStatusCode;
	}
	
	@Override
	public String getPlatformName() {
		return "Tuia";
	}

	@Override
	public boolean isSDKIncluded() {
		return TuiaAdHolder.isSDKIncluded();
	}

	@Override
	public String[] requiredPermission() {
		return new String[]{};
	}

	@Override
	public void preload(final Activity activity, final String appkey, final String blockId, final String appSecret, VideoEventListener listener) {
		// Stored first so that the validation failures below also reach the caller's listener.
		this.mEventListener = listener;
		if (activity == null) {
			mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			String errorMsg = LogMsgConstants.getParameterEmptyLogger("activity");
			LogUtil.w(TAG, errorMsg);
			if (mEventListener != null) {
				mEventListener.onAdLoadFailed(mOurBlockId, ValretixAdsError.INVALID_ARGUMENT, errorMsg);
			}
			return;
		}
		if (TextUtils.isEmpty(appkey)) {
			mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			String errorMsg = LogMsgConstants.getParameterEmptyLogger("appKey");
			LogUtil.w(TAG, errorMsg);
			if (mEventListener != null) {
				mEventListener.onAdLoadFailed(mOurBlockId, ValretixAdsError.CONFIG_ERROR, errorMsg );
			}
			return;
		}
		if (TextUtils.isEmpty(blockId)) {
			mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			String errorMsg = LogMsgConstants.getParameterEmptyLogger("blockId");
			LogUtil.w(TAG, errorMsg);
			if (mEventListener != null) {
				mEventListener.onAdLoadFailed(mOurBlockId, ValretixAdsError.CONFIG_ERROR, errorMsg);
			}
			return;
		}

		LogUtil.w(TAG, "[Tuia] Preload start appKey = " + appkey + ", blockId = " + blockId);
		mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
		
		reportEvent("03");

		// Taken outside the runnable; the SDK holder and the view are both built with the
		// application rather than the activity.
		final Application application = activity.getApplication();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Runs on every preload and always before the view is created or reloaded.
				TuiaAdHolder.init(application);

				LogUtil.d(TAG, "Start to load Tuia video AD.");

				// The view and its listener are created only on the first preload, with that
				// call's app key and block id; later preloads reuse them and only call loadAd
				// again.
				if (mMagicVideoView == null) {
					mMagicVideoView = new MagicVideoView(application, "", "", appkey, blockId, CommonUtils.getPesudoDeviceId(application),
							new MagicVideoListener() {
						
						@Override
						public void onMagicAdClose(String result) {
							LogUtil.d(TAG, "#onMagicAdClose:" + result);
							mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
							// For example, a play where the reward callback fired and close then
							// fires twice reports 08 and 07 once, yet notifies the listener on
							// both closes.
							if (!showingCompleted) {
								showingCompleted = true;
								if (canReward) {
									reportEvent("08");
								}
								reportEvent("07");
							}
							if (mEventListener != null) {
								mEventListener.onUnlockPlatform(1);
								mEventListener.onVideoFinished(mOurBlockId, canReward);
							}
						}

						@Override
						public void onMagicAdEmpty() {
							LogUtil.d(TAG, "#onMagicAdEmpty");
							mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
							if (mEventListener != null) {
								// Load results pass an empty block id here, as the success
								// callback below also does.
								mEventListener.onAdLoadFailed("", ValretixAdsError.THIRD_PARTY_ERROR, "No ads fill.");
							}
						}

						@Override
						public void onMagicAdFailed(Response<String> error) {
							LogUtil.d(TAG, "#onMagicAdFailed: " + error);
							mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
							if (mEventListener != null) {
								mEventListener.onAdLoadFailed("", ValretixAdsError.THIRD_PARTY_ERROR, "No ads fill. [" + error.body() + "]");
							}
						}

						@Override
						public void onMagicAdShow() {
							LogUtil.d(TAG, "#onMagicAdShow");
							reportEvent("05");
							if (mEventListener != null) {
								mEventListener.onVideoStarted(mOurBlockId, getPlatformName());
							}
						}

						@Override
						public void onMagicAdSuccessed() {
							LogUtil.d(TAG, "#onMagicAdSuccessed");
							mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
							reportEvent("04");
							if (mEventListener != null) {
								mEventListener.onAdLoaded("");
							}
						}

						@Override
						public void onMagicRequestAd() {
							LogUtil.d(TAG, "#onMagicRequestAd");
						}

						@Override
						public void onMagicRewarded(String outParams) {
							LogUtil.d(TAG, "#onMagicReward:" + outParams);
							// Only records the reward; the caller learns of it through
							// onVideoFinished when the ad closes.
							canReward = true;
						}
					});
				}
				mMagicVideoView.loadAd();
			}
		});
	}

	@Override
	public void show(final Activity activity, String appkey, String blockId) {
		if (activity == null || StringUtil.isEmpty(blockId)) {
			mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			if (mEventListener != null) {
				mEventListener.onUnlockPlatform(2);
				mEventListener.onPlayFailed(mOurBlockId);
			}
			return;
		}
		// Reset before each play so that a reward or close from the previous play does not carry
		// over.
		canReward = false;
		showingCompleted = false;
		mOurBlockId = blockId;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Playback depends on the view's local data, the same check getStatusCode uses;
				// mStatusCode itself is not consulted.
				if (mMagicVideoView != null && mMagicVideoView.checkLocalData()) {
					// Any Throwable from opening the video becomes a play failure and a failed
					// status instead of escaping the UI runnable.
					try {
						reportEvent("14");
						mMagicVideoView.openNewVideoTask(activity, false);
					} catch (Throwable e) {
						mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
						if (mEventListener != null) {
							mEventListener.onUnlockPlatform(2);
							mEventListener.onPlayFailed(mOurBlockId);
						}
					}
				} else {
					mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
					if (mEventListener != null) {
						mEventListener.onUnlockPlatform(2);
						mEventListener.onPlayFailed(mOurBlockId);
					}
				}
			}
		});
	}

}

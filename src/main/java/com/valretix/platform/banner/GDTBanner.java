/*
 * Adapts the GDT SDK's BannerView, which refreshes itself on an interval taken from the extra
 * params and shows its own close button. load checks the credentials, reports the start, and on
 * the UI thread destroys any old view before building and loading a new one. The inner listener
 * maps SDK callbacks to lifecycle statuses and events, and show adds the view to the caller's
 * container once loaded.
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.platform.core.PlatformStatusListener;
import com.valretix.platform.thirdparty.GDTAdHolder;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.TimeUnit;

public class GDTBanner extends BaseBannerPlatform {

	private static final String TAG = "ValretixAds_" + GDTBanner.class.getSimpleName();
	private BannerView mBannerView;

	@Override
	public String getDspName() {
		return "GDT";
	}

	@Override
	public String getDspVersion() {
		return "4.110.980";
	}

	@Override
	public boolean isSDKIncluded() {
		return GDTAdHolder.isSDKIncluded(ClientProperties.sApplicationContext);
	}

	@Override
	public void load(@NonNull final Activity activity) {
		if (TextUtils.isEmpty(getThirdAppKey()) || TextUtils.isEmpty(getThirdBlockId())) {
			String msg = "NullParams : [appKey=" + getThirdAppKey() + "thirdBlockId=" + getThirdBlockId() + "]";
			LogUtil.w(msg);
			refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, msg);
			return;
		}
		reportEvent("03");
		refreshLifeCycle(PlatformStatusListener.LOAD_START);
		// runOnUiThread runs the block at once when load is already called on the UI thread, and
		// posts it otherwise.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The earlier view is destroyed but not removed from any container it was shown
				// in.
				if (mBannerView != null) {
					mBannerView.destroy();
				}
				mBannerView = new BannerView(activity, ADSize.BANNER, getThirdAppKey(), getThirdBlockId());
				// The SDK takes the refresh interval in seconds, which getRealInterval derives
				// from the millisecond setting.
				mBannerView.setRefresh(getRealInterval());
				mBannerView.setShowClose(true);
				mBannerView.setADListener(new ADListener());
				mBannerView.loadAD();
			}
		});
	}

	/**
	 * Converts the extra params' millisecond interval to whole seconds and clamps it to 5 to 120;
	 * for example 30000 gives 30, 2500 gives 2 and then 5, and 300000 gives 300 and then 120.
	 */
	private int getRealInterval() {
		int interval = (int) TimeUnit.MILLISECONDS.toSeconds(getExtraParams().getInterval());
		if (interval < 5) {
			interval = 5;
		} else if (interval > 120) {
			interval = 120;
		}
		return interval;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only acts while a view exists, so repeated calls report DISMISS once.
		if (mBannerView != null) {
			mBannerView.destroy();
			mBannerView = null;
			reportEvent("07");
			refreshLifeCycle(PlatformStatusListener.DISMISS);
		}
	}

	@Override
	public void show(@NonNull final ViewGroup contains, @NonNull Activity activity) {

		// Only the status is checked; the view is created in load before success can be reported.
		if (getStatus() != PlatformStatusListener.LOAD_SUCCESSFUL) {
			LogUtil.w(TAG, "AD is no ready, but call show()");
			refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "AD is no ready, but call show()");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reportEvent("14");
				contains.setVisibility(View.VISIBLE);
				contains.removeAllViews();
				// Added without explicit layout params, so contains supplies its default ones.
				contains.addView(mBannerView);
			}
		});
	}

	//| -------------------------------------------------------------- |
	//| ---------------------------- 内部类 ---------------------------- |
	//| -------------------------------------------------------------- |
	private class ADListener implements BannerADListener {
		@Override
		public void onADReceiv() {
			LogUtil.d(TAG, "onADReceiv");
			// Unlike GDT2Banner, every receive reports success with event 04, including any that
			// follow an automatic refresh.
			reportEvent("04");
			refreshLifeCycle(PlatformStatusListener.LOAD_SUCCESSFUL);
		}

		@Override
		public void onNoAD(AdError error) {
			LogUtil.w(TAG, "onNoAd : errorCode=" + error.getErrorCode() + ",msg=" + error.getErrorMsg());
			// The SDK error is only logged; the status carries no reason.
			refreshLifeCycle(PlatformStatusListener.LOAD_FAILED);
		}

		@Override
		public void onADExposure() {
			LogUtil.d(TAG, "onADExposure");
			reportEvent("05");
			refreshLifeCycle(PlatformStatusListener.DISPLAY_SUCCESSFUL);
		}

		@Override
		public void onADClosed() {
			LogUtil.d(TAG, "onADClosed");
			reportEvent("07");
			refreshLifeCycle(PlatformStatusListener.DISMISS);
		}

		@Override
		public void onADClicked() {
			LogUtil.d(TAG, "onADClicked");
			reportEvent("06");
			reportClick();
		}

		/**
		 * Overlay and leave-application callbacks are not reported.
		 */
		@Override
		public void onADCloseOverlay() {
			
		}

		@Override
		public void onADLeftApplication() {
			
		}

		@Override
		public void onADOpenOverlay() {
			
		}
	}
}

package com.mob.adsdk.msad.nativ;

import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.net.MobAdHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Passes Mob feed ads' events to the host's listener and reports them to reportUrl.
 */
public class MsNativeAdListener {
	private final HashMap<String, Object> logMap;
	private final NativeAdListener listener;
	private final String reportUrl;

	public MsNativeAdListener(HashMap<String, Object> logMap, NativeAdListener listener, String reportUrl) {
		this.logMap = logMap;
		this.listener = listener;
		this.reportUrl = reportUrl;
	}

	void onLoaded(List<MobNativeAd> ads) {
		listener.onAdLoaded(ads);
	}

	void onExposure() {
		MobAdHelper.reportEvent(logMap, reportUrl, "exposure");
		listener.onAdExposure();
	}

	void onClicked(AdInteractionListener interactionListener) {
		MobAdHelper.reportEvent(logMap, reportUrl, "click");
		if (interactionListener != null) {
			interactionListener.onAdClicked();
		}
	}
}

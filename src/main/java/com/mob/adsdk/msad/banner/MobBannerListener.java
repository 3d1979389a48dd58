package com.mob.adsdk.msad.banner;

import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.net.MobAdHelper;

import java.util.HashMap;

/**
 * Passes a Mob banner's events to the host's listener and reports them to reportUrl.
 */
public class MobBannerListener {
	private final HashMap<String, Object> logMap;
	private final BannerAdListener listener;
	private final String reportUrl;

	public MobBannerListener(HashMap<String, Object> logMap, BannerAdListener listener, String reportUrl) {
		this.logMap = logMap;
		this.listener = listener;
		this.reportUrl = reportUrl;
	}

	void onLoaded(BannerAd ad) {
		listener.onLoaded(ad);
	}

	void onExposure() {
		MobAdHelper.reportEvent(logMap, reportUrl, "exposure");
		listener.onAdExposure();
	}

	void onClicked(BannerAd ad) {
		MobAdHelper.reportEvent(logMap, reportUrl, "click");
		if (ad.getInteractionListener() != null) {
			ad.getInteractionListener().onAdClicked();
		}
	}
}

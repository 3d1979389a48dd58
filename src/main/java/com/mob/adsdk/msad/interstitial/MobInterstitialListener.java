package com.mob.adsdk.msad.interstitial;

import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.net.MobAdHelper;

import java.util.HashMap;

/**
 * Passes a Mob interstitial's events to the host's listener and reports them to reportUrl.
 */
public class MobInterstitialListener {
	private final HashMap<String, Object> logMap;
	private final InterstitialAdListener listener;
	private final String reportUrl;

	public MobInterstitialListener(HashMap<String, Object> logMap, InterstitialAdListener listener, String reportUrl) {
		this.logMap = logMap;
		this.listener = listener;
		this.reportUrl = reportUrl;
	}

	void onLoaded(InterstitialAd ad) {
		listener.onAdLoaded(ad);
	}

	void onExposure() {
		MobAdHelper.reportEvent(logMap, reportUrl, "exposure");
		listener.onAdExposure();
	}

	void onClicked(InterstitialAd ad) {
		MobAdHelper.reportEvent(logMap, reportUrl, "click");
		if (ad.getInteractionListener() != null) {
			ad.getInteractionListener().onAdClicked();
		}
	}

	void onClosed() {
		MobAdHelper.reportEvent(logMap, reportUrl, "close");
		listener.onAdClosed();
	}
}

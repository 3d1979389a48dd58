package com.mob.adsdk.msad.nativ;

import com.mob.adsdk.nativ.express.NativeExpressAd;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.net.MobAdHelper;

import java.util.HashMap;

/**
 * Passes a Mob template ad's events to the host's listener and reports them to reportUrl.
 */
public class MsExpressAdListener {
	private final HashMap<String, Object> logMap;
	private final NativeExpressAdListener listener;
	private final String reportUrl;

	public MsExpressAdListener(HashMap<String, Object> logMap, NativeExpressAdListener listener, String reportUrl) {
		this.logMap = logMap;
		this.listener = listener;
		this.reportUrl = reportUrl;
	}

	void onLoaded(NativeExpressAd ad) {
		listener.onAdLoaded(ad);
	}

	void onRenderSuccess() {
		listener.onRenderSuccess();
	}

	void onExposure() {
		MobAdHelper.reportEvent(logMap, reportUrl, "exposure");
		listener.onAdExposure();
	}

	void onClicked(NativeExpressAd ad) {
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

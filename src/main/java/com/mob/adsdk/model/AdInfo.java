package com.mob.adsdk.model;

import org.json.JSONObject;

/**
 * One ad request's settings: the loader's own (platform MOB) or one platform config from the ad
 * server's answer.
 */
public class AdInfo {
	public int platform;
	public String posId;
	public int downAppPolicy;
	public String reqId;
	/** Class name of the platform plugin that serves this config. */
	public String platClassName;
	public String appId;
	/** Where errors and ad events of this request are reported. */
	public String reportUrl;
	/** Set when the answer carries a Mob ad to fall back to; sent with the next request. */
	public String mobAdData;
	public String extraInfo;

	public AdInfo() {
	}

	AdInfo(JSONObject json, String reportUrl) {
		platform = json.optInt("platform");
		platClassName = json.optString("platClassName");
		appId = json.optString("appId");
		extraInfo = json.optString("extraInfo");
		this.reportUrl = json.optString("reportUrl", reportUrl);
	}
}

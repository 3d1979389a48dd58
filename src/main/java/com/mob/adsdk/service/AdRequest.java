package com.mob.adsdk.service;

import android.view.View;

import com.mob.adsdk.model.AdResponse;
import com.mob.adsdk.msad.nativ.MsAdType;

import java.util.HashMap;

/**
 * One Mob ad to show: the server's answer, its report log and what the loader sets for its
 * renderer; the renderer leaves its view or handle here.
 */
public class AdRequest {
	public AdResponse response;
	public HashMap<String, Object> logMap;
	public int downAppPolicy;
	public String extraInfo;
	public MsAdType adType;
	public boolean autoRender;
	public int materialType;
	public String videoUrl;
	public View adView;
	public Object adHandle;
	public String adKey;

	public void parse(AdResponse response, HashMap<String, Object> logMap) {
		this.response = response;
		this.logMap = logMap;
	}
}

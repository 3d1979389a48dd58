package com.mob.adsdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The ad server's answer. adType 2 carries Mob's own ads in ads (the first one's material is also
 * in patternType, materialType and materialUrls); adType 1 carries platform configs in sdkAdInfos.
 */
public class AdResponse {
	public int code;
	public String message;
	public String reportUrl;
	public String mobAdData;
	public int adType;
	public ArrayList<JSONObject> ads = new ArrayList<JSONObject>();
	public ArrayList<AdInfo> sdkAdInfos = new ArrayList<AdInfo>();
	public int patternType;
	public int materialType;
	public ArrayList<String> materialUrls;

	public AdResponse(String body) {
		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (Throwable t) {
			json = new JSONObject();
			message = String.valueOf(t);
		}
		code = json.optInt("code");
		message = json.optString("message", message);
		reportUrl = json.optString("reportUrl");
		mobAdData = json.optString("mobAdData");
		adType = json.optInt("adType");
		JSONArray list = json.optJSONArray("ads");
		for (int i = 0; list != null && i < list.length(); i++) {
			ads.add(list.optJSONObject(i));
		}
		list = json.optJSONArray("sdkAdInfos");
		for (int i = 0; list != null && i < list.length(); i++) {
			sdkAdInfos.add(new AdInfo(list.optJSONObject(i), reportUrl));
		}
		if (!ads.isEmpty()) {
			patternType = ads.get(0).optInt("patternType");
			materialType = ads.get(0).optInt("materialType");
			materialUrls = materialUrls(ads.get(0));
		}
	}

	public static ArrayList<String> materialUrls(JSONObject ad) {
		ArrayList<String> urls = new ArrayList<String>();
		JSONArray list = ad.optJSONArray("materialUrls");
		for (int i = 0; list != null && i < list.length(); i++) {
			urls.add(list.optString(i));
		}
		return urls;
	}
}

package com.valretix.adutil.parser;

import org.json.JSONObject;

/** One of "thirdPartyAppInfo": a network's app key and secret. */
public class ThirdPartyAppInfo {
    private String thirdPartyName;
    private String thirdPartyAppkey;
    private String thirdPartyAppsecret;

    public void decode(JSONObject json) {
        thirdPartyName = json.optString("thirdPartyName");
        thirdPartyAppkey = json.optString("thirdPartyAppkey");
        thirdPartyAppsecret = json.optString("thirdPartyAppsecret");
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getThirdPartyAppkey() {
        return thirdPartyAppkey;
    }

    public String getThirdPartyAppsecret() {
        return thirdPartyAppsecret;
    }

    @Override
    public String toString() {
        return thirdPartyName + "{" + thirdPartyAppkey + "}";
    }
}

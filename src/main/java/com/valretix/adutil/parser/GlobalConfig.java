package com.valretix.adutil.parser;

import com.valretix.ValretixAdsConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** "globalConfig" of a config response. */
public class GlobalConfig {
    private String appkey;
    private int supportNetworkType = ValretixAdsConfig.DEFAULT_SUPPORT_NETWORK;
    private long lifeCycle;
    private long timeStamp;
    private int interval;
    private String templateUrl;
    private int templateShowTime;

    public void decode(JSONObject json) {
        appkey = json.optString("appkey");
        supportNetworkType = json.optInt("supportNetworkType", ValretixAdsConfig.DEFAULT_SUPPORT_NETWORK);
        lifeCycle = json.optLong("lifeCycle");
        timeStamp = json.optLong("timeStamp");
        interval = json.optInt("interval");
        templateUrl = json.optString("templateUrl");
        templateShowTime = json.optInt("templateShowTime");
    }

    /** Writes the fields into json (a new object when null) and returns it. */
    public JSONObject encode(JSONObject json) {
        if (json == null) json = new JSONObject();
        try {
            json.put("appkey", appkey).put("supportNetworkType", supportNetworkType).put("lifeCycle", lifeCycle)
                    .put("timeStamp", timeStamp).put("interval", interval).put("templateUrl", templateUrl)
                    .put("templateShowTime", templateShowTime);
        } catch (JSONException ignore) {
        }
        return json;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /** 1: any network; 0: WiFi only. */
    public int getSupportNetworkType() {
        return supportNetworkType;
    }

    public void setSupportNetworkType(int supportNetworkType) {
        this.supportNetworkType = supportNetworkType;
    }

    public long getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(long lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** True once the lifecycle since the time stamp has run out. */
    public boolean isTimeout() {
        return System.currentTimeMillis() - timeStamp > lifeCycle;
    }

    /** Banner refresh interval in seconds. */
    public int getInterval() {
        return interval;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public int getTemplateShowTime() {
        return templateShowTime;
    }

    @Override
    public String toString() {
        return encode(null).toString();
    }
}

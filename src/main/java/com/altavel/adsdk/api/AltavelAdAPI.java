package com.altavel.adsdk.api;

import android.content.Context;

import com.altavel.adsdk.AdParser;
import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.GeoInfo;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Entry of the ad service: the ad request URL (a setting the host points at its ad server) and
 * the sign-in that fills the app part of each request.
 */
public class AltavelAdAPI {
    private static final AltavelAdAPI instance = new AltavelAdAPI();
    private String xUrl;

    public static AltavelAdAPI getInstance() {
        return instance;
    }

    public void signIn(Context context, String appid, String slotid) {
        AppInfo.init(context, appid, slotid);
    }

    public String getXUrl() {
        return xUrl;
    }

    /** Sends the JSON ad request of the banner and video ads (task id 259). */
    public void requestAd(Context context, String appid, String slotid, int adt, int adw, int adh,
                          TaskEntity.OnResultListener listener) throws Exception {
        JSONObject json = new JSONObject();
        json.put("appid", appid);
        json.put("slotid", slotid);
        json.put("vsdk", 60104);
        json.put("adt", adt);
        json.put("adw", adw);
        json.put("adh", adh);
        json.put("dso", context.getResources().getConfiguration().orientation == 2 ? 1 : 2);
        DeviceInfo.initDeviceInfo(context);
        json.put("device", DeviceInfo.device);
        json.put("app", AppInfo.app);
        json.put("geo", GeoInfo.loc);
        HttpUtil.AddTaskToQueueHead(getXUrl(), new StringEntity(json.toString(), "utf-8"), 259, new AdParser(), listener);
    }

    public void setXUrl(String xUrl) {
        this.xUrl = xUrl;
    }
}

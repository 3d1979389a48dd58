package com.evvenix.common;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.DataUpdateHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.inmobi.activity.AdvertManager;
import com.evvenix.support.component.util.FileUtils;

import org.json.JSONObject;

/**
 * The server the app talks to. appConfig.json (assets) names one per environment:
 * "server_name_test" ("0"), "server_name" ("1") and "server_name_publish" ("2"); the name is the
 * base address (scheme, host and port) of every host in ApiConstants and URLHelper.
 */
public class ServerConfig {

    /**
     * Reads appConfig.json and points the hosts at the server of the stored environment. Hosts
     * stay as they are when the file or the name is missing.
     */
    public static void init(Context context) {
        try {
            JSONObject json = new JSONObject(FileUtils.getTextFromAssets(context, "appConfig.json"));
            String type = DataUpdateHelper.getApiType();
            String key = "0".equals(type) ? "server_name_test" : "1".equals(type) ? "server_name" : "server_name_publish";
            setServerName(json.optString(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Points every host at the server, e.g. "http://127.0.0.1:8080": the APIs at
     * "/service/rest", the account API at "/account/rest", the Lua and UCM servers at
     * "/server/rest" and "/ucm/rest", the in-app advert hosts at "/event", "/cdn" and "/au". An
     * empty name changes nothing.
     */
    public static void setServerName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String api = name + "/service/rest";
        ApiConstants.appKey = api;
        ApiConstants.lolServiceUrl = api;
        ApiConstants.lolServiceUrlBackup = api;
        ApiConstants.lolAccountUrl = name + "/account/rest";
        ApiConstants.lolAccountUrlBackup = ApiConstants.lolAccountUrl;
        ApiConstants.imServiceUrl = api;
        ApiConstants.imServiceUrlBackup = api;
        ApiConstants.chatUrl = api;
        ApiConstants.chatUrlBackup = api;
        ApiConstants.uploadUrl = api;
        ApiConstants.downloadUrl = api;
        ApiConstants.webUrl = name + "/";
        URLHelper.RD_TEST_API_URL = api;
        URLHelper.VIDEO_WORK_API_URL = api;
        URLHelper.LUA_API_URL = name + "/server/rest";
        URLHelper.UCM_API_URL = name + "/ucm/rest";
        AdvertManager.EVENT_URL = name + "/event";
        AdvertManager.CDN_URL = name + "/cdn";
        AdvertManager.AU_URL = name + "/au";
    }
}

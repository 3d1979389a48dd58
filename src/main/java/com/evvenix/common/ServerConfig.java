package com.evvenix.common;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.DataUpdateHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.inmobi.activity.AdvertManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The server the app talks to. appConfig.json (assets) names one per environment:
 * "server_name_test" ("0"), "server_name" ("1") and "server_name_publish" ("2"); the name is the
 * base address (scheme, host and port) of every host in ApiConstants and URLHelper.
 */
public class ServerConfig {

    private static String serverName;

    /**
     * Reads appConfig.json and points the hosts at the server of the stored environment. Hosts
     * stay as they are when the file or the name is missing.
     */
    public static void init(Context context) {
        try {
            InputStream in = context.getAssets().open("appConfig.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            String type = DataUpdateHelper.getApiType();
            String key = "0".equals(type) ? "server_name_test" : "1".equals(type) ? "server_name" : "server_name_publish";
            setServerName(json.optString(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getServerName() {
        return serverName;
    }

    /**
     * Points every host at the server, e.g. "http://127.0.0.1:8080": the APIs at
     * "/service/rest", the account API at "/account/rest", the Lua and UCM servers at
     * "/server/rest" and "/ucm/rest". An empty name changes nothing.
     */
    public static void setServerName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        serverName = name;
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

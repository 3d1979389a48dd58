package com.altavel.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

/**
 * The "app" object of an ad request, filled at sign-in.
 */
public class AppInfo {
    public static JSONObject app = new JSONObject();

    public static synchronized void init(Context context, String appid, String slotid) {
        try {
            JSONObject json = new JSONObject();
            json.put("appid", appid);
            json.put("slotid", slotid);
            json.put("pkg", context.getPackageName());
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("ver", pi.versionName);
            app = json;
        } catch (Exception e) {
            app = new JSONObject();
        }
    }
}

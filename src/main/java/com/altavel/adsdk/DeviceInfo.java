package com.altavel.adsdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.altavel.adsdk.utils.NetworkUtil;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * The "device" object of an ad request.
 */
public class DeviceInfo {
    public static JSONObject device = new JSONObject();

    public static synchronized void initDeviceInfo(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            JSONObject json = new JSONObject();
            json.put("os", "android");
            json.put("osv", Build.VERSION.RELEASE);
            json.put("make", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("sw", dm.widthPixels);
            json.put("sh", dm.heightPixels);
            json.put("density", dm.density);
            json.put("wifi", NetworkUtil.getInstance(context).isWifiConnected() ? 1 : 0);
            device = json;
        } catch (Exception e) {
            device = new JSONObject();
        }
    }

    public static int getToday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}

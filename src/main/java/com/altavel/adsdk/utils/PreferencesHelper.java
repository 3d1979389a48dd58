package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved counters: per slot the server's noadnum/noadwait, per app id the failure count
 * and last failure time of interstitial (I), splash (S) and feed (N) requests, and per download
 * URL the install and activation report URLs.
 */
public class PreferencesHelper {
    private static PreferencesHelper instance;
    private final SharedPreferences sp;

    private PreferencesHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("altavel_ad", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesHelper getInstance(Context context) {
        if (instance == null) instance = new PreferencesHelper(context);
        return instance;
    }

    private void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void savaNoadnum(String slotid, int value) { put("noadnum_" + slotid, value); }
    public int getNoadnum(String slotid) { return sp.getInt("noadnum_" + slotid, 0); }
    public void savaNoadwait(String slotid, int value) { put("noadwait_" + slotid, value); }
    public int getNoadwait(String slotid) { return sp.getInt("noadwait_" + slotid, 0); }

    public void saveIcont(String appid, int value) { put("icont_" + appid, value); }
    public int getIcont(String appid) { return sp.getInt("icont_" + appid, 0); }
    public void saveItime(String appid, String value) { put("itime_" + appid, value); }
    public String getItime(String appid) { return sp.getString("itime_" + appid, ""); }

    public void saveScont(String appid, int value) { put("scont_" + appid, value); }
    public int getScont(String appid) { return sp.getInt("scont_" + appid, 0); }
    public void saveStime(String appid, String value) { put("stime_" + appid, value); }
    public String getStime(String appid) { return sp.getString("stime_" + appid, ""); }

    public void saveNcont(String appid, int value) { put("ncont_" + appid, value); }
    public int getNcont(String appid) { return sp.getInt("ncont_" + appid, 0); }
    public void saveNtime(String appid, String value) { put("ntime_" + appid, value); }
    public String getNtime(String appid) { return sp.getString("ntime_" + appid, ""); }

    public void savaInstallsucc(String url, String value) { put("installsucc_" + url, value); }
    public String getInstallsucc(String url) { return sp.getString("installsucc_" + url, ""); }
    public void savaAppactive(String url, String value) { put("appactive_" + url, value); }
    public String getAppactive(String url) { return sp.getString("appactive_" + url, ""); }
}

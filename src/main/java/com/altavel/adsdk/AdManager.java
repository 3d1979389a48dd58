package com.altavel.adsdk;

import android.content.Context;

/**
 * Holds the app id and the request times that the ad views use to space their requests, and counts
 * requested, fetched and shown ads.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    public static long interstLastUpdate;
    public static long splashLastUpdate;
    public static int requested, fetched, shown;
    private String appid;

    public static AdManager getInstance() {
        return instance;
    }

    public void initAdManager(Context context, String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public static synchronized void trackRequestAd() {
        requested++;
    }

    public static synchronized void trackFetchedAd() {
        fetched++;
    }

    public static synchronized void trackShowAd() {
        shown++;
    }
}

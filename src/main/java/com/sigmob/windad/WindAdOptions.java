package com.sigmob.windad;

/**
 * The app's id and key with the SDK, given to WindAds.startWithOptions.
 */
public class WindAdOptions {
    private final String appId;
    private final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}

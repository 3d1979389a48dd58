package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

/**
 * A splash request: placement, user and options, plus how long the ad may take to come (fetchDelay,
 * seconds), the app title and description shown under it, and whether it stays when shown.
 */
public class WindSplashAdRequest extends WindAdRequest {
    private int fetchDelay = 3;
    private String appTitle;
    private String appDesc;
    private boolean disableAutoHideAd;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options, 2);
    }

    public int getFetchDelay() { return fetchDelay; }
    public void setFetchDelay(int fetchDelay) { this.fetchDelay = fetchDelay; }
    public String getAppTitle() { return appTitle; }
    public void setAppTitle(String appTitle) { this.appTitle = appTitle; }
    public String getAppDesc() { return appDesc; }
    public void setAppDesc(String appDesc) { this.appDesc = appDesc; }
    public boolean isDisableAutoHideAd() { return disableAutoHideAd; }
    public void setDisableAutoHideAd(boolean disableAutoHideAd) { this.disableAutoHideAd = disableAutoHideAd; }
}

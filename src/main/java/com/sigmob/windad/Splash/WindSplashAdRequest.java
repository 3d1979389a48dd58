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
    public String getAppTitle() { return appTitle; }
    public String getAppDesc() { return appDesc; }
    public boolean isDisableAutoHideAd() { return disableAutoHideAd; }
}

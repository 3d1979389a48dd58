package com.sigmob.sdk.base.models;

import java.util.Map;

/**
 * One load of a placement: user, placement, ad type (1 reward video, 2 splash) and options.
 */
public class LoadAdRequest {
    private final String userId;
    private final String placementId;
    private final int adType;
    private final Map<String, Object> options;

    public LoadAdRequest(String userId, String placementId, int adType, Map<String, Object> options) {
        this.userId = userId;
        this.placementId = placementId;
        this.adType = adType;
        this.options = options;
    }

    public String getUserId() { return userId; }
    public String getPlacementId() { return placementId; }
    public int getAdType() { return adType; }
    public Map<String, Object> getOptions() { return options; }
}

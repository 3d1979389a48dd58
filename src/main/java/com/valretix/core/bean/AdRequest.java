package com.valretix.core.bean;

import com.valretix.ads.api.FeedAdParams;

/** One feed ad load request handed to a network adapter. */
public class AdRequest {
    private FeedAdParams adRequestParams;
    private int adType;
    private String ourBlockId;

    public FeedAdParams getAdRequestParams() {
        return adRequestParams;
    }

    public void setAdRequestParams(FeedAdParams adRequestParams) {
        this.adRequestParams = adRequestParams;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public void setOurBlockId(String ourBlockId) {
        this.ourBlockId = ourBlockId;
    }
}

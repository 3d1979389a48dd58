package com.valretix.adutil.parser;

import org.json.JSONObject;

/** One of "appBlockIdList": the app's own block with its traffic rate and daily show limit. */
public class AppBlockInfo {
    private String ourBlockId;
    private double rate;
    private String showLimit;

    public void decode(JSONObject json) {
        ourBlockId = json.optString("ourBlockId");
        rate = json.optDouble("rate", 1);
        showLimit = String.valueOf(json.optInt("showLimitNumber"));
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public double getRate() {
        return rate;
    }

    /** The daily limit as text; "0" means no limit. */
    public String getShowLimit() {
        return showLimit;
    }

    @Override
    public String toString() {
        return ourBlockId + "{rate=" + rate + ", showLimit=" + showLimit + "}";
    }
}

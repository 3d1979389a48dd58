package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** Today's impressions of one block, kept as JSON in the preferences. */
public class ShowLimit {
    private String blockId;
    private int impression;
    private long dayZeroPoint;

    public ShowLimit() {
    }

    public ShowLimit(JSONObject json) {
        blockId = json.optString("blockId");
        impression = json.optInt("impression");
        dayZeroPoint = json.optLong("dayZeroPoint");
    }

    /** Writes the fields into json (a new object when null) and returns it. */
    public JSONObject encode(JSONObject json) {
        if (json == null) json = new JSONObject();
        try {
            json.put("blockId", blockId);
            json.put("impression", impression);
            json.put("dayZeroPoint", dayZeroPoint);
        } catch (JSONException ignore) {
        }
        return json;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public int getImpression() {
        return impression;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }

    public long getDayZeroPoint() {
        return dayZeroPoint;
    }

    public void setDayZeroPoint(long dayZeroPoint) {
        this.dayZeroPoint = dayZeroPoint;
    }

    @Override
    public String toString() {
        return encode(null).toString();
    }
}

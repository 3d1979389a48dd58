package com.altavel.adsdk;

import org.json.JSONObject;

/**
 * The "geo" object of an ad request. The SDK asks for no location, so it stays empty.
 */
public class GeoInfo {
    public static JSONObject loc = new JSONObject();
}

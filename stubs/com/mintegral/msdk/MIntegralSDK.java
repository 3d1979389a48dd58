/*
 * Stand-in for the Mintegral (Mobvista) SDK's entry point: checks the app id and key it is
 * started with.
 */
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        if (config == null || config.get("appId") == null || config.get("appKey") == null) {
            throw new IllegalArgumentException("appId and appKey are required");
        }
    }
}

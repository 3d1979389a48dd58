package com.sigmob.sdk.base.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Macro values of one ad ("_VIDEOTIME_" and the like) and their replacement in tracking URLs.
 */
public class RewardVideoMacroCommon {
    private final Map<String, String> macros = new HashMap<>();

    public synchronized void addMarcoKey(String key, String value) {
        macros.put(key, value);
    }

    public synchronized String macroProcess(String url) {
        if (url == null) return null;
        String out = url.replace("_TIMESTAMP_", String.valueOf(System.currentTimeMillis()));
        for (Map.Entry<String, String> e : macros.entrySet()) out = out.replace(e.getKey(), String.valueOf(e.getValue()));
        return out;
    }
}

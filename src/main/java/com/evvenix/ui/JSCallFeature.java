package com.evvenix.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which page calls each kind of web page may not make.
 */
public class JSCallFeature {

    public enum FeatureType {
        TYPE_WEB_PLAY, TYPE_NEWS, TYPE_MATCH_DETAIL
    }

    private static final Map<FeatureType, List<String>> forbidden = new HashMap<FeatureType, List<String>>();

    public static void setForbidFeatures(FeatureType type, List<String> features) {
        forbidden.put(type, features);
    }

    public static boolean isForbidden(FeatureType type, String feature) {
        List<String> features = forbidden.get(type);
        return features != null && features.contains(feature);
    }
}

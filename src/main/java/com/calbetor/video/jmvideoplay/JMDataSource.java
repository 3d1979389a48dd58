package com.calbetor.video.jmvideoplay;

import java.util.LinkedHashMap;

/** The URLs a Jmvd can play, by title; currentUrlIndex picks one. */
public class JMDataSource {
    public LinkedHashMap<String, Object> urlsMap = new LinkedHashMap<>();
    public int currentUrlIndex;

    public JMDataSource(String url, String title) {
        if (url != null) urlsMap.put(title, url);
    }

    public Object getCurrentUrl() {
        int i = 0;
        for (Object url : urlsMap.values()) if (i++ == currentUrlIndex) return url;
        return null;
    }

    public boolean containsTheUrl(Object url) {
        return url != null && urlsMap.containsValue(url);
    }
}

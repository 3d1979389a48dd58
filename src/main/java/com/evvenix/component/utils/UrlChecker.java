package com.evvenix.component.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds what a video address serves: "1" an mp4 file, "2" an m3u8 playlist, "0" neither or
 * unreachable.
 */
public class UrlChecker {

    public static String check(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return "0";
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Range", "bytes=0-0");
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                return "0";
            }
            String type = conn.getContentType() == null ? "" : conn.getContentType().toLowerCase();
            String path = conn.getURL().getPath().toLowerCase();
            if (type.contains("mpegurl") || path.endsWith(".m3u8")) {
                return "2";
            }
            if (type.startsWith("video/") || type.contains("octet-stream") || path.endsWith(".mp4")) {
                return "1";
            }
            return "0";
        } catch (IOException e) {
            return "0";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

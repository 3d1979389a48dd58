package com.evvenix.support.component.m3u8.parse;

import com.evvenix.support.component.util.FileUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a playlist by its address on the calling thread.
 */
public class PlaylistLoader {

    /** The playlist at url, or null when it cannot be fetched or parsed. */
    public static PlaylistInfo load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            String text = FileUtils.readText(conn.getInputStream());
            MediaPlaylist playlist = M3u8Parser.parse(text, conn.getURL().toString());
            PlaylistInfo info = new PlaylistInfo();
            for (MediaSegment segment : playlist.segments) {
                PlaylistInfo.Entry entry = new PlaylistInfo.Entry();
                entry.url = segment.uri;
                entry.duration = String.valueOf(segment.duration);
                info.entries.add(entry);
            }
            return info;
        } catch (IOException | ParseException | IllegalArgumentException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

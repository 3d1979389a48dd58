package com.evvenix.support.component.m3u8.parse;

import java.net.URI;

/**
 * Reads the segments of an m3u8 media playlist (RFC 8216): each #EXTINF:duration[,title] line
 * gives the length of the segment whose address is the next line that is no tag. Relative
 * addresses are resolved against the playlist's own address.
 */
public class M3u8Parser {

    public static MediaPlaylist parse(String content, String playlistUrl) throws ParseException {
        if (content == null || !content.trim().startsWith("#EXTM3U")) {
            throw new ParseException("missing #EXTM3U header");
        }
        MediaPlaylist playlist = new MediaPlaylist();
        MediaSegment pending = null;
        for (String raw : content.split("\r?\n")) {
            String line = raw.trim();
            if (line.length() == 0) {
                continue;
            }
            if (line.startsWith("#EXTINF:")) {
                pending = new MediaSegment();
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                try {
                    pending.duration = Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                } catch (NumberFormatException e) {
                    throw new ParseException("bad #EXTINF duration: " + line);
                }
                pending.title = comma >= 0 ? value.substring(comma + 1) : "";
            } else if (!line.startsWith("#")) {
                MediaSegment segment = pending != null ? pending : new MediaSegment();
                segment.uri = resolve(playlistUrl, line);
                playlist.segments.add(segment);
                pending = null;
            }
        }
        return playlist;
    }

    private static String resolve(String base, String uri) {
        if (base == null || uri.contains("://")) {
            return uri;
        }
        try {
            return URI.create(base).resolve(uri).toString();
        } catch (IllegalArgumentException e) {
            return uri;
        }
    }
}

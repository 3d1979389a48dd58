package com.evvenix.support.component.m3u8.parse;

import java.util.ArrayList;

/**
 * A loaded playlist as text entries: each entry's address and length in seconds.
 */
public class PlaylistInfo {

    public static class Entry {
        public String url;
        public String duration;
    }

    public ArrayList<Entry> entries = new ArrayList<Entry>();
}

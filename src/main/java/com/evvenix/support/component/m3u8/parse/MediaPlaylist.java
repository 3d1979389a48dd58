package com.evvenix.support.component.m3u8.parse;

import java.util.ArrayList;

/**
 * A media playlist: its segments in play order.
 */
public class MediaPlaylist {
    public ArrayList<MediaSegment> segments = new ArrayList<MediaSegment>();
}

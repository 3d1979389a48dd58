package com.evvenix.support.component.m3u8.parse;

/**
 * One media segment of a playlist: its absolute address and its length in seconds.
 */
public class MediaSegment {
    public String uri;
    public double duration;
    public String title;
}

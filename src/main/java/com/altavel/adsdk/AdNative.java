package com.altavel.adsdk;

/**
 * Marks the native ad format of this SDK for hosts that look for it; native ads themselves load
 * through com.calbetor.feed.LooadFeed.
 */
public class AdNative {
}

package com.altavel.adsdk;

/**
 * Process-wide display settings of the ad screens.
 */
public class Constants {
    /** close button size in dp */
    public static int CLOSE_BUTTON = 25;
    /** 0 lets a landscape interstitial fill the screen */
    public static int video_interstitia_full = 1;
}

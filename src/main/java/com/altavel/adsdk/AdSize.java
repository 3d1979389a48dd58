package com.altavel.adsdk;

/**
 * Slot sizes in dp by size code: 1 interstitial, 2 splash, 4 banner.
 */
public class AdSize {
    public static final int INTERSTITIAL = 1;
    public static final int SPLASH = 2;
    public static final int BANNER = 4;

    public static int getFixInterstitial() {
        return INTERSTITIAL;
    }

    public static int getFixSplash() {
        return SPLASH;
    }

    public static int getAdWidth(int size) {
        switch (size) {
            case INTERSTITIAL: return 600;
            case SPLASH: return 640;
            default: return 320;
        }
    }

    public static int getAdHeight(int size) {
        switch (size) {
            case INTERSTITIAL: return 500;
            case SPLASH: return 960;
            default: return 50;
        }
    }
}

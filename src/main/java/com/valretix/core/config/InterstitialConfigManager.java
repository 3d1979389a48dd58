package com.valretix.core.config;

/**
 * Holds the interstitial ad configuration: kept as the native one is, under the "interstitial"
 * counter and preference keys.
 */
public class InterstitialConfigManager extends NativeConfigManager {

    @Override
    String typeKey() {
        return "interstitial";
    }
}

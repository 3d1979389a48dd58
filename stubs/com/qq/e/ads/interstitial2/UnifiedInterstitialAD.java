/*
 * Stand-in for the GDT SDK's UnifiedInterstitialAD type, which the adapters only look up by name to tell that the
 * SDK is bundled.
 */
package com.qq.e.ads.interstitial2;

public class UnifiedInterstitialAD {
}

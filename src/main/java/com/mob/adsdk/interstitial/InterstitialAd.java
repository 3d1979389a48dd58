/*
 * A loaded interstitial handed to InterstitialAdListener.onAdLoaded; it exposes its eCPM and a
 * settable click listener.
 */
package com.mob.adsdk.interstitial;

import com.mob.adsdk.utils.ClassKeeper;

public interface InterstitialAd extends ClassKeeper {

    int getECPM();

    void setInteractionListener(final InteractionListener listener);

    InteractionListener getInteractionListener();

}

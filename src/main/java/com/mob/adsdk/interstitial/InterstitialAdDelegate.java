/*
 * Interstitial delegate that InterstitialAdLoader both implements and calls on plugin delegates
 * for full-screen loading, showing and destroying.
 */
package com.mob.adsdk.interstitial;

import android.app.Activity;

import com.mob.adsdk.base.Delegate;

public interface InterstitialAdDelegate extends Delegate {

    void loadFullScreenAD();

    void showFullScreenAD(Activity activity);

    void destroy();
}

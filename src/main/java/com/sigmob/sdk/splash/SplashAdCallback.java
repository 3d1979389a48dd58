/*
 * Package-private listener for splash display, skip and finish events; SplashAdLoader relays them
 * through SplashAdBroadcastReceiver.
 */
package com.sigmob.sdk.splash;

import com.sigmob.sdk.base.common.AdUnitListener;

interface SplashAdCallback extends AdUnitListener {
    void onAdDisplayed();

    void onAdSkipped();



    void onAdFinished();
}

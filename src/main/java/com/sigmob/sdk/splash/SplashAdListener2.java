package com.sigmob.sdk.splash;

import com.sigmob.sdk.base.models.SigmobError;

/**
 * Callbacks the app receives for a splash ad's display, failure, click and close.
 */
public interface SplashAdListener2 {

    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(SigmobError error);

    void onSplashAdClicked();

    void onSplashClosed();

}

/*
 * Receives a splash ad's click, dismiss, show and failure events.
 */
package com.altavel.adsdk;

public interface SplashAdListener {
    void onSplashAdClick();

    void onSplashAdDismiss();

    void onSplashAdFailed(String error);

    void onSplashAdShow();
}

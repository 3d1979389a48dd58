/*
 * Callbacks for a splash ad: ready, shown, failed with code and message, dismissed, countdown
 * ticks, skip and click.
 */
package com.valretix.listener;

public interface SplashAdListener {

    void onAdsReady(String ads);

    void onAdsPresent(String ads);

    void onAdsFailure(String ads, int code, String message);

    void onAdsDismissed(String ads, int method);

    void onTick (long millisUntilFinished);

    void onAdSkip (long millisUntilFinished);

    void onAdsClick(String ads);
}

package com.altavel.adsdk;

public interface InterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdClose();

    void onInterstitialAdFailed(String msg);
}

package com.valretix.adx.api.banner;

public interface BannerAdListener {
    void onAdLoaded();

    void onAdLoadFailed(int code, String message);

    void onAdShow();

    void onAdClicked();

    void onAdError(int code, String message);
}

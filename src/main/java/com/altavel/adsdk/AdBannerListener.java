package com.altavel.adsdk;

public interface AdBannerListener {
    /** a banner ad was loaded into the view, which is passed */
    void onAdShow(Object view);

    void onAdClick();

    void onAdError(String msg);
}

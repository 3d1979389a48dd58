package com.valretix.platform.interstitial;

import android.app.Activity;

import com.valretix.listener.InterstitialAdEventListener;

/** What an interstitial network adapter does for the interstitial strategy. */
public interface InterstitialPlatformInterface {
    void preload(Activity activity, String appKey, String appSecret, String thirdPartyBlockId, String ourBlockId,
                 InterstitialAdEventListener listener);

    void show(Activity activity, String thirdPartyBlockId, String ourBlockId);

    int getStatusCode(String ourBlockId);
}

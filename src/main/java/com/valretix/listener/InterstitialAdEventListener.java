/*
 * Callbacks for an interstitial ad: cache ready, failure with error code and message, shown with
 * block id, click and close.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

public interface InterstitialAdEventListener {

    void onCacheReady(String adType);

    void onAdFailed(String adType, ValretixAdsError errorCode, String error);

    void onAdShow(String adType, String blockId);

    void onAdClick(String adType);

    void onAdClose(String adType);
}

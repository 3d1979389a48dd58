/*
 * Callbacks keyed by ad code for readiness, display, clicks, failures, and dismissal with its
 * finish state.
 */
package com.valretix;

public interface IValretixAdsListener {
    void onAdsClick(String adCode);
    void onAdsDismissed(String adCode, ValretixAds.FinishState finishState);
    void onAdsFailure(String adCode, ValretixAdsError error, String errorString);
    void onAdsPresent(String adCode);
    void onAdsReady(String adCode);
}

/*
 * Receives events for an ad unit: ready, error with a message, click, close, play start and
 * completion. Each call passes the unit it concerns.
 */
package com.sigmob.sdk.base.common;

import com.sigmob.sdk.base.models.BaseAdUnit;

public interface AdUnitListener {
    void onAdReady(BaseAdUnit  baseAdUnit);
    void onAdError(BaseAdUnit  baseAdUnit,String errorMessage);
    void onAdClick(BaseAdUnit  baseAdUnit);
    void onAdClose(BaseAdUnit  baseAdUnit);
    void onAdPlayStart(BaseAdUnit  baseAdUnit);
    void onAdComplete(BaseAdUnit  baseAdUnit);
}

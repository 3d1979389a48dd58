/*
 * Callbacks an adapter uses to report its lifecycle back. WindSplashAdBridge implements them,
 * along with getParameters, which comes from the inherited WindMediationAdRequest.
 */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindMediationAdRequest;

public interface WindSplashAdConnector<T extends WindSplashAdAdapter> extends WindMediationAdRequest {

    void adapterDidCloseSplashAd(T adapter);

    void adapterDidAdClickSplashAd(T adapter);

    void adapterDidFailPresentScreenSplashAd(T adapter, WindAdError error);

    void adapterDidReceiveSplashAd(T adapter);

    void adapterDidSetupSplashAd(T adapter);

    void adapterDidFailToSetupSplashAd(T adapter, WindAdError error);

    void adapterDidSuccessPresentScreenSplashAd(T adapter);

}

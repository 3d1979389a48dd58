/*
 * Package-private listener that adds reward-video events to AdUnitListener; RewardVideoAdPresenter
 * passes it to its broadcast receiver when an ad is shown.
 */
package com.sigmob.sdk.rewardVideoAd;

import com.sigmob.sdk.base.common.AdUnitListener;
import com.sigmob.sdk.base.models.BaseAdUnit;

interface RewardVideoAdCallback extends AdUnitListener {

    void onAdLoaded(BaseAdUnit baseAdUnit);

    void onAdError2(BaseAdUnit baseAdUnit, String errorCode);

    void onAdPlayEnd(BaseAdUnit baseAdUnit);

    void onAdShown(BaseAdUnit baseAdUnit);

    void onAdRewarded(BaseAdUnit baseAdUnit);
}

package com.sigmob.windad.rewardedVideo;

import java.util.Map;

/**
 * What a mediation adapter may ask its connector: the strategy's parameters.
 */
public interface WindMediationAdRequest {
    Map<String, Object> getParameters();
}

package com.sigmob.windad.rewardedVideo;

import com.sigmob.sdk.rewardVideoAd.RewardVideoAdManager;

/**
 * The reward video ad under the windad name: RewardVideoAdManager itself.
 */
public class WindRewardedVideoAd extends RewardVideoAdManager {
}

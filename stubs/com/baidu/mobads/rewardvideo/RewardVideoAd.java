/*
 * Stand-in for the Baidu Mobads SDK's RewardVideoAd type, which the adapters only look up by name
 * to tell that the SDK is bundled.
 */
package com.baidu.mobads.rewardvideo;

public class RewardVideoAd {
}

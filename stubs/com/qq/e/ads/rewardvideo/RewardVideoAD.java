/*
 * Stand-in for the GDT SDK's RewardVideoAD type, which the adapters only look up by name to tell that the
 * SDK is bundled.
 */
package com.qq.e.ads.rewardvideo;

public class RewardVideoAD {
}

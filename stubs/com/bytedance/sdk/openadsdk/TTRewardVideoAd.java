/*
 * Stand-in for the Toutiao (Pangle) SDK's TTRewardVideoAd type, which the adapters only look up by name to
 * tell that the SDK is bundled.
 */
package com.bytedance.sdk.openadsdk;

public interface TTRewardVideoAd {
}

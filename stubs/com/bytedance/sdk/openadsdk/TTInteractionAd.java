/*
 * Stand-in for the Toutiao (Pangle) SDK's TTInteractionAd type, which the adapters only look up by name to
 * tell that the SDK is bundled.
 */
package com.bytedance.sdk.openadsdk;

public interface TTInteractionAd {
}

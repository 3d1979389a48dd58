/*
 * Feeds-ad chain link type; NativeAdLoader casts its chain head to it.
 */
package com.mob.adsdk.nativ.feeds;

import com.mob.adsdk.base.Delegate;

public interface NativeAdDelegate extends Delegate {
}

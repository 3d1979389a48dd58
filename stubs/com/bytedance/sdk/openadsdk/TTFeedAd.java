/*
 * Stand-in for the Toutiao (Pangle) SDK's feed ad: native data plus its own view.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {
    int getImageMode();

    View getAdView();
}

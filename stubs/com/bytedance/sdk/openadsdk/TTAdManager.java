/*
 * Stand-in for the Toutiao (Pangle) SDK's ad manager: makes the loaders the adapters request ads
 * through.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private final Context mContext;
    private final TTAdConfig mConfig;

    TTAdManager(Context context, TTAdConfig config) {
        mContext = context;
        mConfig = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new AdNativeImpl(context != null ? context : mContext, mConfig);
    }
}

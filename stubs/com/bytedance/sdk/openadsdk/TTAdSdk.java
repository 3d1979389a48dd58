/*
 * Stand-in for the Toutiao (Pangle) ad SDK's entry point: keeps the configuration it is started
 * with and hands out one ad manager, which serves one plain ad per request.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static volatile TTAdManager sManager;

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        sManager = new TTAdManager(context.getApplicationContext(), config);
        return sManager;
    }

    /** Null until init. */
    public static TTAdManager getAdManager() {
        return sManager;
    }
}

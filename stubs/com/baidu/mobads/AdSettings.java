/*
 * Stand-in for the Baidu Mobads SDK's global settings.
 */
package com.baidu.mobads;

public final class AdSettings {
    private static boolean sSupportHttps;

    private AdSettings() {
    }

    public static void setSupportHttps(boolean supportHttps) {
        sSupportHttps = supportHttps;
    }
}

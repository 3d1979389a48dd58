/*
 * Reports whether an ad SDK can be used by looking up four of its classes by name and, when a
 * Context is given, two assets through Utils.exitsAssets. Only a true result is cached in the
 * volatile flag, under a double-checked class lock.
 */
package com.valretix.platform.thirdparty;

import android.content.Context;

import com.valretix.common.utils.Utils;
import com.valretix.core.helper.ReflectHelper;

public class AltavelAdHolder {

    private static final String CLASS_NAME_VIDEO = "com.altavel.adsdk.VideoAd";
    private static final String CLASS_NAME_INTERSTITIAL = "com.altavel.adsdk.InterstitialAd";
    private static final String CLASS_NAME_BANNER = "com.altavel.adsdk.AdView";
    private static final String CLASS_NAME_NATIVE = "com.altavel.adsdk.AdNative";

    private static volatile boolean sdkIncluded = false;

    public static boolean isSDKIncluded(Context context) {
        if (!sdkIncluded) {
            synchronized (AltavelAdHolder.class) {
                if (!sdkIncluded) {
                    // A false result is not stored, so each later call repeats every lookup until
                    // one call sees everything present.
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME_BANNER)
                            && ReflectHelper.classExists(CLASS_NAME_INTERSTITIAL)
                            && ReflectHelper.classExists(CLASS_NAME_NATIVE)
                            && ReflectHelper.classExists(CLASS_NAME_VIDEO);

                    // With a null context the asset step is skipped, so true can be cached from
                    // class lookups alone, and later calls that pass a context never check the
                    // assets.
                    if (context != null) {
                        sdkIncluded = sdkIncluded && Utils.exitsAssets(context, "uniplayad_close.png") && Utils.exitsAssets(context, "uniplayad_sound.png");
                    }
                }
            }
        }

        return sdkIncluded;
    }
}

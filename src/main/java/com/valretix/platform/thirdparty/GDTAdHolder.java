/*
 * Reports whether an ad SDK is usable by looking up seven of its classes by name and, when a
 * Context is given, checking the asset path "gdt_plugin/gdtadv2.jar". A true result is cached in a
 * volatile flag behind a double-checked class lock, and a false one is worked out again on each
 * call.
 */
package com.valretix.platform.thirdparty;

import android.content.Context;

import com.valretix.common.utils.Utils;
import com.valretix.core.helper.ReflectHelper;

public class GDTAdHolder {
    private static volatile boolean sdkIncluded = false;

    public static final String CLASS_NAME_VIDEO = "com.qq.e.ads.rewardvideo.RewardVideoAD";
    public static final String CLASS_NAME_BANNER_V2 = "com.qq.e.ads.banner2.UnifiedBannerView";
    public static final String CLASS_NAME_BANNER = "com.qq.e.ads.banner.BannerView";

    public static final String CLASS_NAME_INTERSTITIAL_V2 = "com.qq.e.ads.interstitial2.UnifiedInterstitialAD";
    public static final String CLASS_NAME_INTERSTITIAL = "com.qq.e.ads.interstitial.InterstitialAD";
    /**
     * CLASS_NAME_INTERSTITIAL_YS, CLASS_NAME_SPLASH_YS and CLASS_NAME_NATIVE hold the same class
     * name, and none of the three is part of the isSDKIncluded check.
     */
    public static final String CLASS_NAME_INTERSTITIAL_YS = "com.qq.e.ads.nativ.NativeAD";
    public static final String CLASS_NAME_SPLASH = "com.qq.e.ads.splash.SplashAD";
    public static final String CLASS_NAME_SPLASH_YS = "com.qq.e.ads.nativ.NativeAD";
    public static final String CLASS_NAME_NATIVE = "com.qq.e.ads.nativ.NativeAD";
    public static final String CLASS_NAME_NATIVE_V2 = "com.qq.e.ads.nativ.NativeUnifiedAD";
    public static boolean isSDKIncluded(Context context) {
        if (!sdkIncluded) {
            synchronized (GDTAdHolder.class) {
                if (!sdkIncluded) {
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME_VIDEO) && ReflectHelper.classExists(CLASS_NAME_BANNER_V2) && ReflectHelper.classExists(CLASS_NAME_BANNER) && ReflectHelper.classExists(CLASS_NAME_INTERSTITIAL) && ReflectHelper.classExists(CLASS_NAME_INTERSTITIAL_V2) && ReflectHelper.classExists(CLASS_NAME_SPLASH) && ReflectHelper.classExists(CLASS_NAME_NATIVE_V2);
                    // A null context skips the asset step, so a true cached here also answers
                    // later calls that do pass a context.
                    if (context != null) {
                        sdkIncluded = sdkIncluded && Utils.exitsAssets(context, "gdt_plugin/gdtadv2.jar");
                    }
                }
            }
        }
        return sdkIncluded;
    }
}

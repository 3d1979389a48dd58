/*
 * Detects the WindAds SDK by two class lookups and starts it through a lazily loaded singleton.
 * init keeps no state, so each call passes the id and key to the SDK again.
 */
package com.valretix.platform.thirdparty;

import android.app.Application;

import com.valretix.core.helper.ReflectHelper;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class SigMobController {

    private static final String CLASS_NAME_VIDEO = "com.sigmob.windad.rewardedVideo.WindRewardedVideoAd";
    private static final String CLASS_NAME_SPLASH = "com.sigmob.windad.Splash.WindSplashAdRequest";

    private static volatile boolean sdkIncluded = false;

    private SigMobController() {
    }

    /**
     * Holder idiom: the JVM creates ourInstance the first time getInstance touches this class,
     * relying on thread-safe class initialization with no explicit lock.
     */
    private static final class SigMobSingleton {
        private static final SigMobController ourInstance = new SigMobController();
    }

    public static SigMobController getInstance() {
        return SigMobSingleton.ourInstance;
    }

    /**
     * Caches only a true result; a false one is worked out again on each call.
     */
    public static boolean isSDKIncluded() {
        if (!sdkIncluded) {
            synchronized (SigMobController.class) {
                if (!sdkIncluded) {
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME_VIDEO) && ReflectHelper.classExists(CLASS_NAME_SPLASH);
                }
            }
        }
        return sdkIncluded;
    }

    /**
     * @param application 请务必使用全局的Context func: 初始化SDK
     *                    <p>
     *                    WindAdOptions()中必须填入应用集成SDK的集成Id和Key
     */
    public void init(Application application, String sdkId, String sdkKey) {
        // Any Throwable from the SDK is printed and swallowed, so the caller gets no sign of
        // failure.
        try {
            WindAdOptions options = new WindAdOptions(sdkId, sdkKey);
            WindAds ad = WindAds.sharedAds();
            ad.startWithOptions(application, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

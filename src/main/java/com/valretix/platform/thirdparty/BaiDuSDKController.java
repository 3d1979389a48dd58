/*
 * Detects the mobads SDK by five class lookups plus one Utils.exitsAssets check, and keeps a
 * lazily created singleton that sets up the SDK once with an app id. isSDKIncluded is static and
 * works without the instance, while init is reached through getInstance.
 */
package com.valretix.platform.thirdparty;

import android.content.Context;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.valretix.common.utils.Utils;
import com.valretix.core.helper.ReflectHelper;

public class BaiDuSDKController {

    public static final String CLASS_NAME_BANNER = "com.baidu.mobads.AdView";

    public static final String CLASS_NAME_VIDEO = "com.baidu.mobads.rewardvideo.RewardVideoAd";
    public static final String CLASS_NAME_NATIVE = "com.baidu.mobad.feeds.BaiduNative";
    public static final String CLASS_NAME_INTERSTITIAL = "com.baidu.mobads.InterstitialAd";

    public static final String CLASS_NAME_SPLASH = "com.baidu.mobads.SplashAd";
    private static BaiDuSDKController controller;
    private volatile boolean initialized;

    /**
     * Double-checked creation under the class lock, so every call after the first returns the same
     * controller.
     */
    public static BaiDuSDKController getInstance() {
        if (controller == null) {
            synchronized (BaiDuSDKController.class) {
                if (controller == null) {
                    controller = new BaiDuSDKController();
                }
            }
        }
        return controller;
    }

    private static volatile boolean sdkIncluded = false;

    /**
     * All five names must resolve and, with a non-null context, Utils.exitsAssets for
     * "bdxadsdk.jar" must return true; only true is cached, so a false answer is worked out again
     * on the next call.
     */
    public static boolean isSDKIncluded(Context context) {
        if (!sdkIncluded) {
            synchronized (BaiDuSDKController.class) {
                if (!sdkIncluded) {
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME_VIDEO) && ReflectHelper.classExists(CLASS_NAME_BANNER) && ReflectHelper.classExists(CLASS_NAME_NATIVE) && ReflectHelper.classExists(CLASS_NAME_INTERSTITIAL) && ReflectHelper.classExists(CLASS_NAME_SPLASH);
                    if (context != null) {
                        sdkIncluded = sdkIncluded && Utils.exitsAssets(context, "bdxadsdk.jar");
                    }
                }
            }
        }
        return sdkIncluded;
    }

    private BaiDuSDKController() {
    }

    /**
     * 初始化sdk
     */
    public void init(Context context, String appSid) {
        // The flag is set only after both SDK calls return, so an exception from either leaves it
        // false and a later call tries again; after success, repeat calls do nothing, even with a
        // different appSid.
        if (!initialized) {
            AdSettings.setSupportHttps(true);
            AdView.setAppSid(context, appSid);
            initialized = true;
        }
    }
}

/*
 * Initializes the openadsdk SDK once and hands out its TTAdManager. Whether the SDK is present is
 * decided a single time when the class loads, from six SDK class lookups plus a GIF view class.
 * Setup happens lazily on the first getInstance call, which builds a TTAdConfig from the app id,
 * the app name and ClientProperties.mDownloadConfirmPolicy, then sets sInit so later calls only
 * fetch the manager.
 */
package com.valretix.platform.thirdparty;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valretix.common.utils.PackageUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.helper.ReflectHelper;

public class ToutiaoManagerHolder {
    private static int needRequestPermissions = 2;
    private static boolean sInit;


    private static final String CLASS_NAME_GIF = "pl.droidsonroids.gif.GifTextureView";
    private static final String CLASS_NAME_TTNativeExpressAD = "com.bytedance.sdk.openadsdk.TTNativeExpressAd";
    private static final String CLASS_NAME_TTFeedAd_AD = "com.bytedance.sdk.openadsdk.TTFeedAd";
    private static final String CLASS_NAME_TTNativeAd_AD = "com.bytedance.sdk.openadsdk.TTNativeAd";
    private static final String CLASS_NAME_TTInteraction_AD = "com.bytedance.sdk.openadsdk.TTInteractionAd";
    private static final String CLASS_NAME_TTRewardVideoAd_AD = "com.bytedance.sdk.openadsdk.TTRewardVideoAd";

    private static final String CLASS_NAME_TTSplashAd_AD = "com.bytedance.sdk.openadsdk.TTSplashAd";

    private static volatile boolean sdkIncluded = false;

    static {
        // Runs once at class load, so isSDKIncluded returns this fixed value and never looks
        // again.
        sdkIncluded = ReflectHelper.classExists(CLASS_NAME_TTRewardVideoAd_AD)
                && ReflectHelper.classExists(CLASS_NAME_TTSplashAd_AD)
                && ReflectHelper.classExists(CLASS_NAME_TTFeedAd_AD)
                && ReflectHelper.classExists(CLASS_NAME_TTNativeAd_AD)
                && ReflectHelper.classExists(CLASS_NAME_TTNativeExpressAD)
                && ReflectHelper.classExists(CLASS_NAME_TTInteraction_AD)
                && ReflectHelper.classExists(CLASS_NAME_GIF);
    }

    private String appName;
    /**
     * Needs a non-null context: it supplies the app name, and its application context is passed to
     * TTAdSdk.init.
     */
    private static void doInit(Context context, String sdkId) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(sdkId)
                .appName(PackageUtil.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .supportMultiProcess(true);

        // Policies 0 and -1 both pass network type 4 and policy 2 passes 1, 2, 3, 5 and 4; any
        // other value sets nothing, so the builder's default stays in place.
        if (ClientProperties.mDownloadConfirmPolicy == 0) {
            builder.directDownloadNetworkType(4);
        } else if (ClientProperties.mDownloadConfirmPolicy == 2) {
            builder.directDownloadNetworkType(1, 2, 3, 5, 4);
        } else if (ClientProperties.mDownloadConfirmPolicy == -1) {
            builder.directDownloadNetworkType(4);
        }

        TTAdSdk.init(context.getApplicationContext(), builder.build());
    }


    @Deprecated
    public static void requestPermissionIfNecessary(Context context, TTAdManager ttAdManager) {
    }

    /**
     * Static synchronized, so only the first caller runs doInit. If doInit throws, sInit stays
     * false and the next call tries again. sdkId and context matter only on that first successful
     * call.
     */
    public static synchronized TTAdManager getInstance(String sdkId, Context context) {
        if (!sInit) {
            synchronized (ToutiaoManagerHolder.class) {
                if (!sInit) {
                    doInit(context, sdkId);
                    sInit = true;
                }
            }
        }
        return TTAdSdk.getAdManager();
    }
    /**
     * Behaves like the overload above: it initializes once, then returns the SDK's manager.
     */
    public static synchronized TTAdManager getInstance(String sdkId,String pid, Context context) {
        if (!sInit) {
            synchronized (ToutiaoManagerHolder.class) {
                if (!sInit) {
                    doInit(context, sdkId);
                    sInit = true;
                }
            }
        }
        return TTAdSdk.getAdManager();
    }

    public static boolean isSDKIncluded() {
        return sdkIncluded;
    }

    /**
     * True only after a getInstance call has finished initializing, and only while TTAdSdk returns
     * a non-null manager.
     */
    public static boolean isSDKReady() {
        return sInit && TTAdSdk.getAdManager() != null;
    }
}

/*
 * Detects the Oneway SDK by three class lookups and keeps a singleton that initializes it once
 * with an Activity and an app id. Every init outcome is posted to the InitCallback on the main
 * thread through a Handler, whether the SDK was already set up, set up now, or failed.
 */
package com.valretix.platform.thirdparty;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valretix.core.helper.ReflectHelper;
import com.valretix.platform.core.InitCallback;

import mobi.oneway.export.Ad.OnewaySdk;

public final class OnewayController {

    private static final String CLASS_NAME_SDK = "mobi.oneway.export.Ad.OnewaySdk";
    private static final String CLASS_NAME_VIDEO = "mobi.oneway.export.Ad.OWRewardedAd";
    private static final String CLASS_NAME_VIDEO_INTERSTITIAL = "mobi.oneway.export.Ad.OWInterstitialAd";

    private static volatile boolean sdkIncluded = false;
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * controller.
     */
    private static volatile OnewayController INSTANCE;

    public static OnewayController getInstance() {
        if (INSTANCE == null) {
            synchronized (OnewayController.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OnewayController();
                }

            }
        }
        return INSTANCE;
    }

    public static boolean isSDKIncluded() {
        if (!sdkIncluded) {
            synchronized (OnewayController.class) {
                if (!sdkIncluded) {
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME_SDK)
                            && ReflectHelper.classExists(CLASS_NAME_VIDEO)
                            && ReflectHelper.classExists(CLASS_NAME_VIDEO_INTERSTITIAL);
                }
            }
        }
        return sdkIncluded;
    }

    private OnewayController() {
    }

    private volatile boolean isInitOK = false;
    /**
     * Bound to the main looper, so callbacks run on the UI thread even when init is called from
     * another thread, and always after init has returned.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, so two callers cannot both pass the isInitOK check and start the SDK twice.
     */
    public synchronized void init(final Activity activity, String appId, final InitCallback callback) {
        if (isInitOK) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.success();
                    }
                }
            });
        } else {
            // Set before the SDK calls, so no other init can slip in; the catch below puts it back
            // to false on failure.
            isInitOK = true;
            try {
                OnewaySdk.init(activity);
                //debug
                OnewaySdk.setDebugMode(false);
                OnewaySdk.configure(activity, appId);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.success();
                        }
                    }
                });
            } catch (final Throwable e) {
                isInitOK = false;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.fail(e);
                        }
                    }
                });
            }
        }
    }
}

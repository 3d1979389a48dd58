/*
 * Detects the Mintegral SDK by four class lookups and keeps a lazily created singleton that
 * initializes the SDK once, reporting each attempt through a RequestCallback. isSDKReady tells
 * whether a doSDKInit call has succeeded.
 */
package com.valretix.platform.thirdparty;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.valretix.core.RequestCallback;
import com.valretix.core.helper.ReflectHelper;

import java.util.Map;

public class MTGAdManagerHolder {

    /**
     * Set only in doSDKInit, after sdk.init returns without throwing.
     */
    private boolean isSDKInitialized;

    private static final String CLASS_NAME = "com.mintegral.msdk.MIntegralSDK";
    private static final String CLASS_NAME_FEED_AD = "com.mintegral.msdk.out.NativeListener";
    private static final String CLASS_NAME_FEED_AD_2 = "com.mintegral.msdk.out.Campaign";
    private static final String CLASS_NAME_FEED_AD_3 = "com.mintegral.msdk.nativex.view.MTGMediaView";

    private static volatile boolean sdkIncluded = false;
    private static MTGAdManagerHolder ourInstance;

    /**
     * Takes no Context and checks no assets; a true result is cached, and a false one is worked
     * out again on the next call.
     */
    public static boolean isSDKIncluded() {
        if (!sdkIncluded) {
            synchronized (MTGAdManagerHolder.class) {
                if (!sdkIncluded) {
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME)
                            && ReflectHelper.classExists(CLASS_NAME_FEED_AD)
                            && ReflectHelper.classExists(CLASS_NAME_FEED_AD_2)
                            && ReflectHelper.classExists(CLASS_NAME_FEED_AD_3);
                }
            }
        }
        return sdkIncluded;
    }

    /**
     * Double-checked creation under the class lock; later calls return the same holder.
     */
    public static MTGAdManagerHolder getInstance() {
        if (ourInstance == null) {
            synchronized (MTGAdManagerHolder.class) {
                if (ourInstance == null) {
                    ourInstance = new MTGAdManagerHolder();
                }
            }
        }
        return ourInstance;
    }

    private MTGAdManagerHolder() {
    }

    /**
     * The callback may be null. On an exception, onError gets code -1 and the flag stays false, so
     * the next call tries again. After a success, every call only fires onComplete and does not
     * touch the SDK, so a new appId or appKey has no effect.
     */
    public void doSDKInit(Context context, String appId, String appKey, RequestCallback callback) {
        if (!isSDKInitialized) {
            try {
                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                Map<String, String> map = sdk.getMTGConfigurationMap(appId, appKey);
                sdk.init(map, context);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(-1, "MobVista SDK 初始化失败!");
                }
                return;
            }
            // Set only after init returns, so a failed attempt leaves the holder retryable.
            isSDKInitialized = true;
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public boolean isSDKReady() {
        return isSDKInitialized;
    }
}

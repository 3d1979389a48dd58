/*
 * Detects MagicSDK by one class lookup and initializes it at most once per process with an
 * Application.
 */
package com.valretix.platform.thirdparty;

import android.app.Application;

import com.valretix.core.helper.ReflectHelper;
import com.qs.magic.sdk.MagicSDK;

public class TuiaAdHolder {
    public static final String CLASS_NAME_VIDEO = "com.qs.magic.sdk.view.MagicVideoView";
    private static volatile boolean sdkIncluded = false;
    private static volatile boolean sdkInitialized = false;

    /**
     * A null application is skipped silently. A Throwable from MagicSDK.init is printed and leaves
     * sdkInitialized false, so a later call retries.
     */
    public static synchronized void init(Application application) {
        if (application != null && !sdkInitialized) {
            try {
                MagicSDK.init(application);
                sdkInitialized = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches only a true result; false is worked out again on the next call.
     */
    public static boolean isSDKIncluded() {
        if (!sdkIncluded) {
            synchronized (TuiaAdHolder.class) {
                if (!sdkIncluded) {
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME_VIDEO);
                }
            }
        }
        return sdkIncluded;
    }
}

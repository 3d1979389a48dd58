/*
 * Stand-in for the Tuia (Magic) ad SDK's entry point: marks the SDK started.
 */
package com.qs.magic.sdk;

import android.app.Application;

public final class MagicSDK {
    private static volatile Application sApplication;

    private MagicSDK() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    /** Read by the video view. */
    public static boolean isInitialized() {
        return sApplication != null;
    }
}

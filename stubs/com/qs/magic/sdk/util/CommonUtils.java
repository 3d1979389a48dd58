/*
 * Stand-in for the Tuia (Magic) SDK's device helper: a device id made from ANDROID_ID.
 */
package com.qs.magic.sdk.util;

import android.content.Context;
import android.provider.Settings;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static String getPesudoDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}

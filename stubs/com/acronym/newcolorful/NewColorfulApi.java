/*
 * Stand-in for the NewColorful SDK that the SDK starts by reflection: checks the values it is
 * started with and sends nothing.
 */
package com.acronym.newcolorful;

import android.content.Context;
import android.text.TextUtils;

public final class NewColorfulApi {
    private NewColorfulApi() {
    }

    public static void init(Context context, String appKey, String channel, String extra, String uuid,
                            String versionCode) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("context and app key are required");
        }
    }
}

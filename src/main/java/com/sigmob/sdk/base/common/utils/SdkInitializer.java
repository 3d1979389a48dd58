package com.sigmob.sdk.base.common.utils;

import android.content.Context;

import com.sigmob.sdk.base.network.RequestQueueHolder;

public class SdkInitializer {
    /** Makes sure the SDK's request queue exists. */
    public static void initialize(Context context) {
        RequestQueueHolder.init(context);
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}

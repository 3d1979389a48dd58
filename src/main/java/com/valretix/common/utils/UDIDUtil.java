package com.valretix.common.utils;

import android.content.Context;

public final class UDIDUtil {
    private UDIDUtil() {
    }

    /** The SDK's user id: the stable device UUID. */
    public static String getUdid(Context context) {
        return ContextUtil.getUUID(context);
    }
}

/*
 * Initialises the external SDK class of the same simple name with the app key, channel, an empty
 * string, the device UUID and the version code as text. Because Throwable is caught, a missing SDK
 * class or any init error is only logged.
 */
package com.valretix.extra;

import android.content.Context;

import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;

public final class NewColorfulApi {

    public static void init(Context context, String appKey) {
        try {
            com.acronym.newcolorful.NewColorfulApi.init(context, appKey, IdsUtil.getChannel(context), "", ContextUtil.getUUID(context),
                    String.valueOf(PackageUtil.getVersionCode(context)));
            LogUtil.w("NewColorful SDK init successfully.");
        } catch (Throwable t) {
            LogUtil.w("init Colorful failed, Caused by " + t.getMessage());
            t.printStackTrace();
        }
    }
}

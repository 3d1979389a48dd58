package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Base of the third-party login helper.
 */
public abstract class BaseThirdLoginUtils {
    protected Context ctx;

    protected BaseThirdLoginUtils(Context context) {
        ctx = context;
    }

    protected Context getContext() {
        return ctx;
    }

    public abstract void login(ShareEnum.PlatformType platformType);

    public abstract void clearInfo();

    public abstract void clearInfo(ShareEnum.PlatformType platformType);

    public abstract void checkPlatValid(ShareEnum.PlatformType[] platforms, PlatInfoListener listener);
}

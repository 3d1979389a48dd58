/*
 * Base for a share-and-login facade. Construction stores the context, initialises ShareSDK with
 * it, and then has the ShareUtils and ThirdLoginUtils factories build helpers and hand them back
 * through the setters, so both helper fields are filled before the constructor returns. Each
 * public method checks that the helper it needs exists, then passes it and its arguments to an
 * abstract hook, so a subclass decides how each show, share, login, clear or check is carried out.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;

public abstract class BaseShareManager {
    private ThirdLoginUtils thirdLoginUtils;
    private ShareUtils shareUtils;
    protected Context ctx;

    protected BaseShareManager(Context context) {
        initShareManager(context);
    }

    private void initShareManager(Context context) {
        // ctx must be set before the factory calls, because each factory reads it back through
        // getContext() to build its helper.
        ctx = context;
        initSDK(ctx);
        ShareUtils.getInstance(this);
        ThirdLoginUtils.getInstance(this);
    }

    /**
     * Static so that ShareSDK can be initialised with a context without building a manager.
     */
    public static void initSDK(Context context) {
        ShareSDK.initSDK(context);
    }

    public Context getContext() {
        return ctx;
    }

    public void setShareUtils(ShareUtils shareUtils) {
        this.shareUtils = shareUtils;
    }

    public ShareUtils getShareUtils() {
        return shareUtils;
    }

    public void setThirdLoginUtils(ThirdLoginUtils thirdLoginUtils) {
        this.thirdLoginUtils = thirdLoginUtils;
    }

    public void show() {
        if (shareUtils != null) {
            show(shareUtils);
        }
    }

    public void login(final ShareEnum.PlatformType platformType) {
        if (thirdLoginUtils != null) {
            login(thirdLoginUtils, platformType);
        }
    }

    public void share(ShareEnum.PlatformType platformType) {
        if (shareUtils != null) {
            share(shareUtils, platformType);
        }
    }

    public void clearInfo() {
        if (thirdLoginUtils != null) {
            clearInfo(thirdLoginUtils);
        }
    }

    public void clearInfo(ShareEnum.PlatformType platformType) {
        clearInfo(thirdLoginUtils, platformType);
    }

    public void checkPlatValid(ShareEnum.PlatformType[] platforms, PlatInfoListener listener) {
        if (thirdLoginUtils != null) {
            checkPlatValid(thirdLoginUtils, platforms, listener);
        }
    }

    protected abstract void login(ThirdLoginUtils loginUtils, final ShareEnum.PlatformType platformType);

    protected abstract void show(ShareUtils shareUtils);

    protected abstract void share(ShareUtils shareUtils, ShareEnum.PlatformType platformType);

    protected abstract void clearInfo(ThirdLoginUtils loginUtils);

    protected abstract void clearInfo(ThirdLoginUtils loginUtils, ShareEnum.PlatformType platformType);

    protected abstract void checkPlatValid(ThirdLoginUtils loginUtils, ShareEnum.PlatformType[] platforms, PlatInfoListener listener);
}

package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Entry point to sharing and third-party login for a screen. The screen is the context: it gives
 * the content (ShareContentProvider) and hears the results (ShareActionListener, ShareLoginListener).
 */
public class ShareManager extends BaseShareManager {

    public ShareManager(Context context) {
        super(context);
    }

    @Override
    protected void login(ThirdLoginUtils loginUtils, ShareEnum.PlatformType platformType) {
        loginUtils.login(platformType);
    }

    @Override
    protected void show(ShareUtils shareUtils) {
        shareUtils.show();
    }

    @Override
    protected void share(ShareUtils shareUtils, ShareEnum.PlatformType platformType) {
        shareUtils.share(platformType);
    }

    @Override
    protected void clearInfo(ThirdLoginUtils loginUtils) {
        loginUtils.clearInfo();
    }

    @Override
    protected void clearInfo(ThirdLoginUtils loginUtils, ShareEnum.PlatformType platformType) {
        loginUtils.clearInfo(platformType);
    }

    @Override
    protected void checkPlatValid(ThirdLoginUtils loginUtils, ShareEnum.PlatformType[] platforms, PlatInfoListener listener) {
        loginUtils.checkPlatValid(platforms, listener);
    }
}

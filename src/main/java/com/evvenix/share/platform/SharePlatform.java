package com.evvenix.share.platform;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evvenix.model.ShareContent;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareLoginListener;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * One share/login platform. The context is the screen: it gives the content
 * (ShareContentProvider) and hears each step (ShareActionListener, ShareLoginListener).
 */
public abstract class SharePlatform {
    protected final Context context;
    protected final ShareEnum.PlatformType type;
    private final String sdkName;

    protected SharePlatform(Context context, ShareEnum.PlatformType type, String sdkName) {
        this.context = context;
        this.type = type;
        this.sdkName = sdkName;
    }

    /** Package of the client app the platform needs, or null. */
    protected String clientPackage() {
        return null;
    }

    private boolean clientMissing() {
        String pkg = clientPackage();
        if (pkg == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public void share() {
        ShareContent content = context instanceof ShareContentProvider
                ? ((ShareContentProvider) context).getShareContent(type) : null;
        if (content == null) {
            notifyShare(ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA);
        } else if (clientMissing()) {
            notifyShare(ShareEnum.ActionType.ERROR_NO_WX_CLIENT);
        } else {
            notifyShare(ShareEnum.ActionType.START);
            share(content);
        }
    }

    protected void share(ShareContent content) {
        Platform platform = ShareSDK.getPlatform(sdkName);
        if (platform == null) {
            notifyShare(ShareEnum.ActionType.ERROR_EMPYT_PLATFORM);
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                notifyShare(ShareEnum.ActionType.COMPLETE);
            }

            @Override
            public void onError(Platform p, int action, Throwable error) {
                notifyShare(ShareEnum.ActionType.ERROR);
            }

            @Override
            public void onCancel(Platform p, int action) {
                notifyShare(ShareEnum.ActionType.CANCEL);
            }
        });
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(content.getTitle());
        params.setTitleUrl(content.getTitleUrl());
        params.setText(content.getText());
        params.setUrl(content.getUrl());
        params.setImageUrl(content.getImageUrl());
        params.setImageData(content.getImage());
        params.setSite(content.getSite());
        params.setSiteUrl(content.getSiteUrl());
        platform.share(params);
    }

    public void login() {
        final Platform platform = ShareSDK.getPlatform(sdkName);
        if (platform == null) {
            notifyLogin(ShareEnum.ActionType.ERROR_EMPYT_PLATFORM, null);
            return;
        }
        if (clientMissing()) {
            notifyLogin(ShareEnum.ActionType.ERROR_NO_WX_CLIENT, null);
            return;
        }
        notifyLogin(ShareEnum.ActionType.START, null);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                ThirdLoginModel model = new ThirdLoginModel();
                model.setOpenId(p.getDb().getUserId());
                model.setThirdToken(p.getDb().getToken());
                model.setNickname(p.getDb().getUserName());
                model.setThirdName(p.getName());
                notifyLogin(ShareEnum.ActionType.COMPLETE, model);
            }

            @Override
            public void onError(Platform p, int action, Throwable error) {
                notifyLogin(ShareEnum.ActionType.ERROR, null);
            }

            @Override
            public void onCancel(Platform p, int action) {
                notifyLogin(ShareEnum.ActionType.CANCEL, null);
            }
        });
        platform.authorize();
    }

    public boolean platIsValid() {
        Platform platform = ShareSDK.getPlatform(sdkName);
        return platform != null && platform.isValid();
    }

    public String getBindNickname() {
        return platIsValid() ? ShareSDK.getPlatform(sdkName).getDb().getUserName() : "";
    }

    public void clearInfo() {
        Platform platform = ShareSDK.getPlatform(sdkName);
        if (platform != null && platform.isValid()) {
            platform.removeAccount();
        }
    }

    protected void notifyShare(ShareEnum.ActionType actionType) {
        if (context instanceof ShareActionListener) {
            ((ShareActionListener) context).onPlatformAction(actionType, type);
        }
    }

    private void notifyLogin(ShareEnum.ActionType actionType, ThirdLoginModel model) {
        if (context instanceof ShareLoginListener) {
            ((ShareLoginListener) context).onLoginAction(type, actionType, model);
        }
    }
}

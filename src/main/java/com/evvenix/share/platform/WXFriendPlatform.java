package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

public class WXFriendPlatform extends SharePlatform {

    public WXFriendPlatform(Context context) {
        super(context, ShareEnum.PlatformType.WX_FRIEND, "Wechat");
    }

    @Override
    protected String clientPackage() {
        return "com.tencent.mm";
    }
}

package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

public class WXMomentsPlatform extends SharePlatform {

    public WXMomentsPlatform(Context context) {
        super(context, ShareEnum.PlatformType.WX_MOMENTS, "WechatMoments");
    }

    @Override
    protected String clientPackage() {
        return "com.tencent.mm";
    }
}

package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

public class WeiBoPlatform extends SharePlatform {

    public WeiBoPlatform(Context context) {
        super(context, ShareEnum.PlatformType.SINA_WEIBO, "SinaWeibo");
    }
}

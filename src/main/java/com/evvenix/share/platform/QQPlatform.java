package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

public class QQPlatform extends SharePlatform {

    public QQPlatform(Context context) {
        super(context, ShareEnum.PlatformType.QQ, "QQ");
    }
}

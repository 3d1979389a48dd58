package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;

public class QZonePlatform extends SharePlatform {

    public QZonePlatform(Context context) {
        super(context, ShareEnum.PlatformType.Q_ZONE, "QZone");
    }
}

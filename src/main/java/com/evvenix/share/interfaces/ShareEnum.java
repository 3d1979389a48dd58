package com.evvenix.share.interfaces;

/**
 * Platforms, actions and popup extras of the share and third-party login path.
 */
public class ShareEnum {

    public enum PlatformType {
        WX_FRIEND, WX_MOMENTS, QQ, Q_ZONE, SINA_WEIBO, COPY_LINK, MORE
    }

    public enum ActionType {
        START, COMPLETE, CANCEL, ERROR, ERROR_EMPYT_PLATFORM, ERROR_EMPTY_SHARE_DATA, ERROR_NO_WX_CLIENT, ERROR_NO_QZONE_CLIENT
    }

    public enum Other {
        CANCEL, COPY_LINK
    }
}

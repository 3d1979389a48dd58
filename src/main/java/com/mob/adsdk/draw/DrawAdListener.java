/*
 * Result listener for DrawAdLoader: it gets either the list of loaded DrawFeedAd objects or an
 * error code and message.
 */
package com.mob.adsdk.draw;

import com.mob.adsdk.utils.ClassKeeper;

import java.util.List;

public interface DrawAdListener extends ClassKeeper {
    /**
     * 请求成功回调
     */
    void onDrawFeedAdLoad(List<DrawFeedAd> ads);

    /**
     * 请求失败回调
     */
    void onError(int errCode, String errMsg);
}

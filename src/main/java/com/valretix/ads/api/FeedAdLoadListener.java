package com.valretix.ads.api;

import java.util.List;

/**
 * From ValretixFeedAdHandler, onAdError gets 4001 for invalid params and 2002 for a not-ready SDK.
 */
public interface FeedAdLoadListener {

    /**
     * 信息流广告加载成功
     * @param feedAdList 广告列表
     */
    void onAdLoaded(List<ValretixFeedAd> feedAdList);

    /**
     * 信息流广告加载失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onAdError(int code, String msg);

}

/*
 * Entry point for feed ads. create returns null for a null context. The constructor logs and
 * initialises FeedAdStrategy.getInstance() only if the SDK is ready. loadAd checks readiness again
 * at call time, then the params, then passes params and listener to the strategy.
 */
package com.valretix.ads.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.ValretixAds;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.strategy.FeedAdStrategy;

public class ValretixFeedAdHandler {

    private static final String TAG = "ValretixAds_ValretixFeedAdHandler";

    private ValretixFeedAdHandler(Context context) {
        LogUtil.i(TAG, "version:4.7.5.0 productName:ValretixFeedAd");
        LogUtil.i(TAG, "----------ValretixFeedAd INIT----------");
        if (ValretixAds.isSdkReady()) {
            FeedAdStrategy.getInstance().init(context);
        } else {
            LogUtil.w(TAG, "ValretixAds(SDK) initialize failed.");
            Log.e("tag_valretix", "ValretixAds(SDK) initialize failed.");
        }
    }

    public static ValretixFeedAdHandler create(Context context) {
        // Returns null instead of throwing, so callers must null-check the result.
        return context == null ? null : new ValretixFeedAdHandler(context);
    }

    /**
     * 信息流广告加载接口
     * @param feedAdParams 加载信息流广告需要的参数
     * @param loadListener 广告加载监听
     */
    public void loadAd(FeedAdParams feedAdParams, FeedAdLoadListener loadListener) {

        // Readiness is checked before the params, so a null params with an unready SDK gets 2002,
        // not 4001.
        if (ValretixAds.isSdkReady()) {
            if (feedAdParams == null || TextUtils.isEmpty(feedAdParams.getBlockId())) {
                Log.e("tag_valretix", "Fail to load ads, the params is invalid.");
                if (loadListener != null) {
                    loadListener.onAdError(4001, "Invalid arguments.");
                }
            } else {
                // Passed on even when the constructor skipped strategy init because the SDK became
                // ready only later.
                FeedAdStrategy.getInstance().loadAd(feedAdParams, loadListener);
            }
        } else {
            LogUtil.w(TAG, "ValretixAds(SDK) initialize failed.");
            if (loadListener != null) {
                loadListener.onAdError(2002, "ValretixAds(SDK) initialize failed.");
            }
        }
    }

}

package com.valretix.ads.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One loaded feed ad, delivered in lists by FeedAdLoadListener.onAdLoaded. Events on views passed
 * to registerView reach FeedAdInteractionListener with this ad as the argument.
 */
public interface ValretixFeedAd {

    int TYPE_MTG_FEED_AD = 0;

    int TYPE_TT_FEED_AD = 1;

    /**
     * 注册广告view
     * @param adContainer 广告模版的view
     * @param clickContainer 广告点击事件的ViewGroup
     * @param clickViews 可点击的view列表
     * @param creativeViews 视图的列表
     * @param feedAdInteractionListener 信息流广告的回调
     */
    void registerView(ViewGroup adContainer, ViewGroup clickContainer, List<View> clickViews, List<View> creativeViews, FeedAdInteractionListener feedAdInteractionListener);

    /**
     * 广告的描述
     *
     * @return 这个广告的描述
     */
    String getDescription();

    /**
     * 获取这个广告的评分
     *
     * @return 这个广告的评分
     */
    double getRating();

    /**
     * 获取icon
     *
     * @return 推广的app的icon
     */
    String getIconUrl();

    /**
     * @return 大图的地址
     */
    String getImageUrl();

    /**
     * 返回广告行动的文字
     *
     * @return 广告行动文字
     */
    String getActionText();


    /**
     * @return 返回推广的标题
     */
    String getTitle();

    void release();

}

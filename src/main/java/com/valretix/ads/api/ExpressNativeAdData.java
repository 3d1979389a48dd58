package com.valretix.ads.api;

import android.view.View;

/**
 * Pattern values 1 to 4 here are a separate set from AdPatternType. For example, 1 here is two
 * images with two texts, while AdPatternType 1 is image above text.
 */
public interface ExpressNativeAdData {

    /**
     * 信息流广告是2图2文字的样式
     */
    int PATTERN_TYPE_2IMAGE_2TEXT = 1;

    /**
     * 信息流广告是视频
     */
    int PATTERN_TYPE_VIDEO = 2;

    /**
     * 信息流广告是3图
     */
    int PATTERN_TYPE_3IMAGE = 3;

    /**
     * 信息流广告是1图
     */
    int PATTERN_1IMAGE_2TEXT = 4;

    /**
     * 获取广告模版的样式
     *
     * @return 广告的view的样式类型, 类型如下{@link ExpressNativeAdData#PATTERN_TYPE_2IMAGE_2TEXT}, {@link ExpressNativeAdData#PATTERN_TYPE_VIDEO}, {@link ExpressNativeAdData#PATTERN_TYPE_3IMAGE}, {@link ExpressNativeAdData#PATTERN_1IMAGE_2TEXT}.
     */
    int getAdPatternType();

    /**
     * 获取广告的view.
     *
     * @return 返回这个广告的view
     */
    View getExpressNativeAdView();

    /**
     * 设置广告曝光、点击等回调接口
     *
     * @param nativeAdInteractionListener 返回广告曝光、点击回调接口
     */
    void setNativeAdInteractionListener(ValretixExpressNativeAd.NativeAdInteractionListener nativeAdInteractionListener);

    /**
     * 调用次函数，可以渲染广告，之后才能通过view去展示这个广告
     */
    void render();

    /**
     * 调用次函数，可以删除这个广告。
     */
    void destroy();

}

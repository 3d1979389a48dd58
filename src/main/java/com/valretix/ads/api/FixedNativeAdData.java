package com.valretix.ads.api;

import android.graphics.Bitmap;
import android.view.View;

import com.valretix.ads.widget.NativeAdContainer;

import java.util.List;

/**
 * getAdType returns NATIVE_ERROR (0) for an ad in error. Types 1 to 4 are this interface's own set
 * and differ from ExpressNativeAdData patterns. For example, 4 means video here but one image with
 * two texts there. bindAdToView separates clickViews from creativeViews.
 */
public interface FixedNativeAdData {

    /**
     * 原生广告的类型是上 1图片下 2文字
     */
    int NATIVE_1IMAGE_2TEXT = 1;

    /**
     * 原生广告的类型是上 2图片下 2文字
     */
    int NATIVE_2IMAGE_2TEXT = 2;

    /**
     * 原生广告是三图
     */
    int NATIVE_3IMAGE = 3;

    /**
     * 广告出错
     */
    int NATIVE_ERROR = 0;

    /**
     * 原生的视频广告
     */
    int NATIVE_VIDEO = 4;

    /**
     * @param container      // 渲染视图
     * @param clickViews     // 可点击
     * @param creativeViews  // 可点击和可触发视觉效果
     * @param interactionListener
     */
    void bindAdToView(NativeAdContainer container, List<View> clickViews, List<View> creativeViews, ValretixFixedNativeAd.NativeAdInteractionListener interactionListener);

    /**
     * 获取广告的类型, 如下{@link FixedNativeAdData#NATIVE_ERROR},{@link FixedNativeAdData#NATIVE_1IMAGE_2TEXT},
     * {@link FixedNativeAdData#NATIVE_2IMAGE_2TEXT},{@link FixedNativeAdData#NATIVE_3IMAGE},{@link FixedNativeAdData#NATIVE_VIDEO}
     *
     * @return 广告的类型
     */
    int getAdType();

    /**
     * 获取应用描述
     *
     * @return 应用描述
     */
    String getDescription();

    /**
     * 获取icon的url
     * @return icon的url
     */
    String getIconUrl();

    /**
     * @return 大图的url
     */
    String getImageUrl();

    /**
     * @return 返回多图的url
     */
    List<String> getImageUrlList();

    /**
     * 返回广告行动的文字,
     *
     * @return 广告行动的文字
     */
    String getActionText();

    /**
     * 获取头图文字
     * @return 获取头图文字
     */
    String getTitle();

    /**
     * 获取广告的logo
     * @return 获取广告的logo
     */
    Bitmap getAdLogo();
}

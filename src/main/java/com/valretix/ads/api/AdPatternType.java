package com.valretix.ads.api;

/**
 * 广告的样式类型
 */
public final class AdPatternType {
    /**
     * 上文字下图片
     */
    public static final int TYPE_TOP_TEXT_BOTTON_IMAGE = 2;
    
    /**
     * 上图片下文字
     */
    public static final int TYPE_TOP_IMAGE_BOTTOM_TEXT = 1;
}

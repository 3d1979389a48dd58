/*
 * Integer codes for ad material kinds, which both loaders compare with AdResponse.materialType.
 */
package com.mob.adsdk.nativ;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * 原生广告素材类型，包括图片、视频两大类型
 */
public class MobAdPatternType implements ClassKeeper {
    public static final int IMAGE=1;//图片,一张或者多张 都属于这里
    public static final int VIDEO=2;//视频
}

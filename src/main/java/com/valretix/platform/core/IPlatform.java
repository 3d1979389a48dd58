package com.valretix.platform.core;

/**
 * isSupported already covers the SDK check; getId must stay unique per platform.
 */
public interface IPlatform {

    /**
     * 判断是否引入了该媒体平台的SDK
     *
     * @return 是否引入
     */
    boolean isSDKIncluded();

    /**
     * 判断当前版本生成是否支持该媒体平台（包含了SDK的引入判断）
     *
     * @return 是否支持
     */
    boolean isSupported();

    /**
     * 获取媒体平台在Java代码中的唯一标识名
     *
     * @return 平台ID
     */
    String getId();

}

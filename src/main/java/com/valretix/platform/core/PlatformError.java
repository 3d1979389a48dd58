package com.valretix.platform.core;

/**
 * 错误码常量
 */
@SuppressWarnings("WeakerAccess")
public final class PlatformError {
    /**
     * 加载成功，就绪
     */
    public static final int CODE_SUCCESS = 10000;

    /**
     * 没有广告
     */
    public static final int CODE_NO_AD = 10001;

    /**
     * 参数无效
     */
    public static final int CODE_INVALID_ARGUMENTS = 10002;

    /**
     * 配置无效
     */
    public static final int CODE_INVALID_CONFIGS = 10003;

    /**
     * 不适合展示或不可获取的广告
     */
    public static final int CODE_UNAVAILABLE_PLATFORM = 10004;

    /**
     * 请求超时
     */
    public static final int CODE_TIME_OUT = 10005;

    /**
     * 网络异常
     */
    public static final int CODE_NETWORK_ERROR = 10006;

    /**
     * 网络类型不匹配
     */
    public static final int CODE_NETWORK_TYPE_MISMATCH = 10007;

    /**
     * 超过频控阈值
     */
    public static final int CODE_OVER_DISPLAY_LIMIT = 10008;

    /**
     * 开屏宽高比例错误
     */
    public static final int CODE_SPLASH_ASPECT_RATIO_ERROR = 10009;

    /**
     * 模板损坏
     */
    public static final int CODE_TEMPLATE_DAMAGE = 10010;

    /**
     * 没有权限
     */
    public static final int CODE_NO_PERMISSION = 10011;

    /**
     * ValretixSDK内部异常
     */
    public static final int CODE_INTERNAL_ERROR = 10012;

    /**
     * 三方平台返回错误
     */
    public static final int CODE_PLATFORM_ERROR = 10013;

    /**
     * SHOW 广告展示成功
     */
    public static final int CODE_SHOW_SUCCESS = 20000;

    /**
     * 广告展示失败
     */
    public static final int CODE_SHOW_ERROR = 20001;
    /**
     * 未知错误
     */
    public static final int CODE_UNKNOWN_ERROR = -1;

}

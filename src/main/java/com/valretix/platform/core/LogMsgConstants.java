/*
 * Holds fixed English log messages for empty or invalid parameters, reflection errors and a
 * missing core class. Two helpers fill a parameter name into the single %s slot of the empty and
 * invalid templates, so callers get a ready log line.
 */
package com.valretix.platform.core;

import java.util.Locale;

/**
 * 常用日志
 */
@SuppressWarnings("all")
public final class LogMsgConstants {

    /**
     * 参数为空或者null，参数名称类型为String
     */
    public static final String PARAMETER_EMPTY = "Parameter '%s' can not be null or empty.";

    /**
     * Template with one %s slot for the offending parameter name, filled in by
     * getParameterInvalidLogger.
     */
    public static final String PARAMETER_INVALID = "Parameter '%s' is invalid.";

    /**
     * 反射操作异常
     */
    public static final String REFLECTION_ERROR = "An error occurred in the reflection call, ";

    /**
     * 反射第三方平台核心类的对象时，未找到对象
     */
    public static final String THIRD_PARTY_CORE_CLASS_NO_FOUND = "The third-party platform core class was not found.";

    /**
     * 根据参数名称，返回 parameterEmpty 日志内容
     *
     * @param parameterName 参数名称
     * @return 日志信息
     */
    public static String getParameterEmptyLogger(String parameterName) {
        // Formats with the device's default locale, so the parameter name "appId" gives "Parameter
        // 'appId' can not be null or empty."; a null name is printed as "null".
        return String.format(Locale.getDefault(), PARAMETER_EMPTY, parameterName);
    }


    /**
     * 根据参数名称，返回 parameterInvalid 日志内容
     *
     * @param parameterName 参数名称
     * @return 日志信息
     */
    public static String getParameterInvalidLogger(String parameterName) {
        // Same formatting as the empty-parameter helper, so the name "slot" gives "Parameter
        // 'slot' is invalid.".
        return String.format(Locale.getDefault(), PARAMETER_INVALID, parameterName);
    }
}

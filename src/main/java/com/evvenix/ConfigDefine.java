/*
 * Holds process-wide switches and the API version as mutable static fields; the static getters and
 * setters read and write those same fields.
 */
package com.evvenix;

/**
 * 程序设置配置表
 * @category 设置
 */
public class ConfigDefine {
    //测试模式
    public static boolean DEBUG_MODE = false;
    public static boolean TOAST_ALL_MODE = false;
    //是否是数据更新模式
    public static boolean DATA_UPDATE_MODE = false;
    //API版本
    public static String API_TYPE = "2";
    /**
     * 是否是数据更新模式
     */
    public static boolean isDataUpdateMode() {
        return DATA_UPDATE_MODE;
    }
    /**
     * Writes the field that isDataUpdateMode reads, so every later caller sees the new value.
     */
    public static void setDataUpdateMode(boolean dataUpdateMode) {
        DATA_UPDATE_MODE = dataUpdateMode;
    }
    public static void setAPI_TYPE(String aPI_TYPE) {
        API_TYPE = aPI_TYPE;
    }
    /**
     * API版本
     * @return API的版本
     */
    public static String getAPI_TYPE() {
        return API_TYPE;
    }
}

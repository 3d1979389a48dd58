package com.valretix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 快速读写小数据量工具类
 *
 */
public final class PrefUtil {
    private static final String TAG = "ValretixAds_PrefUtil";
    /**
     * One SharedPreferences object is shared process-wide. Until getInstance succeeds, writes do
     * nothing and reads return a fallback.
     */
    private static SharedPreferences sInstance;

    /**
     * 删除指定的 key 值
     * 
     * @param key
     */
    public static void delete(String key) {
        if (sInstance != null) {
            // apply() updates memory at once and writes to disk asynchronously, so reads right
            // after see the new value.
            sInstance.edit().remove(key).apply();
        }
    }
    
    /**
     * 得到SP 对象
     * @param  context 
     * @param fileName
     *            存储的文件名，仅第一次调用时有效
     * @return SP 对象
     */
    public static SharedPreferences getInstance(Context context, String fileName) {
        // Double-checked initialisation. Only the first call with a non-null context picks the
        // file name; later names are ignored. A null context returns the current instance, which
        // may be null.
        if (sInstance == null && context != null) {
            synchronized (SharedPreferences.class) {
                if (null == sInstance) {
                    sInstance = context.getSharedPreferences(fileName,
                            Context.MODE_PRIVATE);
                }
            }
        }
        return sInstance;
    }

    /**
     * 读 int 类型的值数据
     * 
     * @param key
     * @return 返回 value， 没找到则返回 零
     */
    public static int getInt(String key) {
        // Returns 0 both for a missing key and before initialisation.
        return (sInstance != null) ? sInstance.getInt(key, 0) : 0;
    }

    /**
     * 读 int 类型的值数据
     * 
     * @param key
     * @param defValue
     *            设置缺省值
     * @return 返回 value， 没找到则返回缺省值
     */
    public static int getInt(String key, int defValue) {
        return (sInstance != null) ? sInstance.getInt(key, defValue) : defValue;
    }

    /**
     * 读 long 类型的值数据
     * 
     * @param key
     * @return 返回 value， 没找到则返回 零
     */
    public static long getLong(String key) {
        return (sInstance != null) ? sInstance.getLong(key, 0L) : 0L;
    }

    /**
     * 读 long 类型的值数据
     * 
     * @param key
     * @param defValue
     *            设置缺省值
     * @return 返回 value， 没找到则返回 缺省值
     */
    public static long getLong(String key, long defValue) {
        return (sInstance != null) ? sInstance.getLong(key, defValue) : defValue;
    }

    /**
     * 读 String 类型的值数据
     * 
     * @param key
     * @return 返回 value， 没找到则返回 null
     */
    public static String getString(String key) {
        // Returns null both for a missing key and before initialisation.
        return (sInstance != null) ? sInstance.getString(key, null) : null;
    }

    /**
     * 读 String 类型的值数据
     * 
     * @param key
     * @param defValue
     *            默认值
     * @return 返回 value， 没找到则返回默认值
     */
    public static String getString(String key, String defValue) {
        return (sInstance != null) ? sInstance.getString(key, defValue) : defValue;
    }

    /**
     * 打印数据， 以便于调试
     */
    public static void print() {
        if (sInstance != null) {
            // Dumps every stored entry to the debug log.
            LogUtil.d(TAG, sInstance.getAll().toString());
        }
    }

    /**
     * 写入一个 int 类型的值数据
     * 
     * @param key
     * @param value
     */
    public static void putInt(String key, int value) {
        if (sInstance != null) {
            sInstance.edit().putInt(key, value).apply();
        }
    }

    /**
     * 写入一个 long 类型的值数据
     * 
     * @param key
     * @param value
     */
    public static void putLong(String key, long value) {
        if (sInstance != null) {
            sInstance.edit().putLong(key, value).apply();
        }
    }

    /**
     * 写入一个 String 类型的值数据， 比较大的数据不适合在此方保存
     * 
     * @param key
     * @param value
     */
    public static void putString(String key, String value) {
        if (sInstance != null) {
            sInstance.edit().putString(key, value).apply();
        }
    }

}

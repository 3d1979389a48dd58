package com.valretix.core.cache;

import android.text.TextUtils;

import com.valretix.core.ClientProperties;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 缓存管理器
 *
 */
public class CacheManager {

    /**
     * Show counters are stored under this prefix plus the block id, and optionally a supplier name
     * and a priority suffix.
     */
    private final static String KEY_PREFIX_IMPRESSIONS = "__ad_impressions_";

    private static volatile CacheManager INSTANCE;

    private ACache mACacheClient;
    private static long MAX_CACHE_SIZE = 1024 * 1024 * 5; // ACache缓存大小 5 MB
    private static int MAX_CACHE_COUNT = 100; // ACache缓存条目 100

    private CacheManager() {
        // Without an application context the client stays null for the life of the singleton, so
        // every getter returns its default and every write is dropped.
        if (ClientProperties.sApplicationContext != null) {
            mACacheClient = ACache.get(ClientProperties.sApplicationContext, MAX_CACHE_SIZE, MAX_CACHE_COUNT);
        }
    }

    /**
     * The context must be set before the first call, because a context set later is never picked
     * up.
     */
    public static CacheManager get() {
        if (null == INSTANCE) {
            synchronized (CacheManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new CacheManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 计算离下一天凌晨的时间（以秒为单位）
     *
     * @return 返回离下一天凌晨的时间
     */
    private int getSecondsNextEarlyMorning() {
        // Seconds until the next local midnight, used as the lifetime of show counters. At
        // 22:00:00 this gives 7200, and at 23:59:59.500 it gives 0 after truncation.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) ((cal.getTimeInMillis() - System.currentTimeMillis()) / 1000);
    }

    /**
     * 通过缓存的key获取缓存的对象
     *
     * @param key 缓存的key
     * @return 返回的结果
     */
    public <T extends Serializable> T get(String key) {
        // The cast is unchecked, so a stored object of another type fails only where the caller
        // uses it as T. Returns null when there is no client or nothing is cached.
        if (null != mACacheClient) {
            return (T) mACacheClient.getAsObject(key);
        }
        return null;
    }

    /**
     * Get block show number, includes prior and non-prior.
     *
     * @param blockId Id of block
     * @return Returns the show number.
     */
    public int getBlockShowNum(String blockId) {
        // Check param & instance
        if (TextUtils.isEmpty(blockId) || null == mACacheClient) {
            return 0;
        }

        Object obj = mACacheClient.getAsObject(KEY_PREFIX_IMPRESSIONS + blockId);
        if (obj != null) {
            // Only an Integer stored under this key can be read, and any other type fails this
            // cast.
            return (Integer) obj;
        }
        return 0;
    }

    /**
     * Get ads number.
     *
     * @param blockId  Id of block
     * @param tpName   Name of third-party supplier
     * @param priority Cache key will be added priority sign.
     *                 if priority, key include "prior"
     *                 if not, key include "generic"
     * @return int The number of show
     */
    public int getPlatformShowNum(String blockId, String tpName, boolean priority) {
        // Check param & instance
        if (TextUtils.isEmpty(blockId) || TextUtils.isEmpty(tpName) || null == mACacheClient) {
            return 0;
        }
        // The key has no separators. Block "12", supplier "abc" and priority true give
        // "__ad_impressions_12abcprior".
        Object obj = mACacheClient.getAsObject(KEY_PREFIX_IMPRESSIONS + blockId + tpName + (priority ? "prior" : "generic"));
        if (obj != null) {
            return (Integer) obj;
        }
        return 0;
    }

    public String getString(String key) {
        if (null != mACacheClient) {
            return mACacheClient.getAsString(key);
        }
        // Unlike get, this returns an empty string rather than null when there is no client.
        return "";
    }

    /**
     * 将序列化的对象存储到本地中，类似于HashMap结构中保存数据<K,V>，V有默认值
     *
     * @param key   Cache key
     * @param value Cached value
     */
    public void put(String key, Serializable value) {
        if (null != mACacheClient) {
            mACacheClient.put(key, value);
        }
    }

    /**
     * 将序列化的对象存储到本地中，类似于HashMap结构中保存数据<K,V>，V有默认值
     *
     * @param key      Cache key
     * @param value    Cached value
     * @param saveTime 保存的时间，单位：秒
     */
    public void put(String key, Serializable value, int saveTime) {
        if (null != mACacheClient) {
            mACacheClient.put(key, value, saveTime);
        }
    }

    /**
     * 将字符串存储到本地中
     *
     * @param key   Cache key
     * @param value Cached value
     */
    public void put(String key, String value) {
        if (null != mACacheClient) {
            mACacheClient.put(key, value);
        }
    }

    /**
     * 将字符串存储到本地中
     *
     * @param key      Cache key
     * @param value    Cached value
     * @param saveTime 保存的时间，单位：秒
     */
    public void put(String key, String value, int saveTime) {
        if (null != mACacheClient) {
            mACacheClient.put(key, value, saveTime);
        }
    }

    /**
     * Remove the cache by key.
     *
     * @param key The cached key you want to remove.
     */
    public boolean remove(String key) {
        if (null != mACacheClient) {
            return mACacheClient.remove(key);
        }
        // With no client there is nothing to remove, so this reports success.
        return true;
    }

    /**
     * save block show number.
     *
     * @param blockId Id of block
     * @param number  the number of show
     */
    public void saveBlockShowNum(String blockId, int number) {
        // Check param & instance
        if (TextUtils.isEmpty(blockId) || null == mACacheClient) {
            return;
        }

        // The lifetime is recomputed on every save, so repeated writes during one day all expire
        // at the same midnight.
        int saveTime = getSecondsNextEarlyMorning();
        mACacheClient.put(
                KEY_PREFIX_IMPRESSIONS + blockId,
                number,
                saveTime); // Will be reset to 0 in next day at 00:00:00
    }

    /**
     * Save the number of show.
     *
     * @param blockId       Id of block
     * @param tpName        Name of third-party supplier
     * @param priority      Cache key will be added priority sign.
     *                      if priority, key include "prior"
     *                      if not, key include "generic"
     * @param currentNumber the number of show you want to set
     */
    public void savePlatformShowNum(String blockId, String tpName, boolean priority, int currentNumber) {
        // Check param & instance
        if (TextUtils.isEmpty(blockId) || TextUtils.isEmpty(tpName) || null == mACacheClient) {
            return;
        }
        int saveTime = getSecondsNextEarlyMorning();
        mACacheClient.put(
                KEY_PREFIX_IMPRESSIONS + blockId + tpName + (priority ? "prior" : "generic"),
                currentNumber,
                saveTime); // Will be reset to 0 in next day at 00:00:00
    }

}

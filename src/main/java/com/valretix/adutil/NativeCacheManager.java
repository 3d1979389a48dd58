/*
 * Keeps one process-wide cache of native ad entries, keyed by block id joined to platform name.
 * The put methods fill it and getNativeCache reads entries back as clones. The backing map is
 * synchronized, and the put methods also lock the manager.
 */
package com.valretix.adutil;

import android.text.TextUtils;

import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 原生广告缓存管理
 */
public class NativeCacheManager{
    /**
     * The key is blockId + platformName with no separator, so block "10" and platform "A" give
     * "10A". A second put with the same pair replaces the first entry.
     */
    private Map<String, NativeAdBeanPro> mCacheMap = null;
    private static NativeCacheManager INSTANCE;
    private NativeCacheManager(){
        mCacheMap = Collections.synchronizedMap(new HashMap<String,NativeAdBeanPro>());
    }

    /**
     * Created lazily on first call; the static synchronized lock keeps two threads from building
     * separate instances.
     */
    public synchronized static NativeCacheManager getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new NativeCacheManager();
        }
        return INSTANCE;
    }

    public NativeAdBeanPro getNativeCache(String blockId, String platform){
        NativeAdBeanPro clone = null;
        if (TextUtils.isEmpty(blockId) || TextUtils.isEmpty(platform)) {
            return clone;
        }
        String realBlockId = blockId + platform;
        // Returns null for an empty block id or platform, for a missing key, or when clone()
        // throws; otherwise it returns a clone, not the stored entry.
        if (mCacheMap!=null && !mCacheMap.isEmpty() && mCacheMap.containsKey(realBlockId)) {
            NativeAdBeanPro nativeAdBeanPro = mCacheMap.get(realBlockId);
            try {
                clone = nativeAdBeanPro.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        return clone;
    }

    Map<String, NativeAdBeanPro> getNativeCache(){
        return mCacheMap;
    }

    public synchronized void putNativeBean(String blockId, NativeAdBean nativeAdBean){
        if (nativeAdBean != null) {

            NativeAdBeanPro nativeAdBeanPro = new NativeAdBeanPro();
            // A plain bean is converted into the Pro form through exchange before storing; null
            // beans are ignored.
            nativeAdBeanPro.exchange(nativeAdBean);
            mCacheMap.put(blockId + nativeAdBean.platformName, nativeAdBeanPro);
        }
    }


    public synchronized void putNativeBeanPro(String blockId, NativeAdBeanPro nativeAdBeanPro){
        if (nativeAdBeanPro != null) {
            mCacheMap.put(blockId + nativeAdBeanPro.platformName, nativeAdBeanPro);
        }
    }
}

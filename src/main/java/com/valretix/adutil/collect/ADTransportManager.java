/*
 * Forwards ad id lists to a static collectADConfig(int, List) method on a warehouse class, reached
 * by reflection. Until init() succeeds, both collectADInfo overloads return at once, so init()
 * must run first.
 */
package com.valretix.adutil.collect;

import com.valretix.common.utils.LogUtil;
import com.valretix.core.helper.ReflectHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 外发ADInfo 信息转发器
 */
public class ADTransportManager {
    private static final String TAG = "ValretixAds_ADTransportManager";
    private static final String ADWareHouseClass   = "com.idreamsky.mobgiad.demo.config.ADWarehouse";
    private static final String ADCollectMethod   = "collectADConfig";
    private static volatile boolean isDemoApp = false;
    private static Class[] ADCollectMethodParameter = null;

    private ADTransportManager(){

    }

    public static void collectADInfo(int type, Iterator<String> iterator){
        if (!isDemoApp) {
            return;
        }
        if (iterator != null && iterator.hasNext()) {
            List<String> adIds = new ArrayList<>();
            while (iterator.hasNext()) {
                // Drains the iterator into a list, so the iterator is used up after this call; a
                // null or empty iterator forwards nothing.
                adIds.add(iterator.next());
            }
            LogUtil.d(TAG, "collectADInfo: " + adIds.toString());
            collectADInfo(type, adIds);
        }
    }

    public static void collectADInfo(int type, List<String> ads){
        if (!isDemoApp) {
            return;
        }
        if (ads != null && !ads.isEmpty()) {
            try {
                // Arguments are boxed to match the int and List parameter types set in init(); any
                // reflection failure is logged and swallowed.
                ReflectHelper.invokeStaticMethod(ADWareHouseClass, ADCollectMethod, ADCollectMethodParameter, new Object[]{type, ads} );
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, " reflect error : " + e);
            }
        }

    }

    public static void init(){
            try {
                // The flag and parameter types are set only if classExists returns without
                // throwing; an exception leaves forwarding off.
                ReflectHelper.classExists(ADWareHouseClass);
                isDemoApp = true;
                ADCollectMethodParameter = new Class[]{int.class, List.class} ;
            } catch (Exception e){
            }
    }
}

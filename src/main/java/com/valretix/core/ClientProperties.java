package com.valretix.core;

import android.content.Context;

import com.valretix.adutil.network.HttpHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static properties container class of ValretixAds SDK, mainly used to manage static properties.
 */
public class ClientProperties {
    public static String sAppKey;   // App key
    /**
     * This is empty until refreshSession runs, and onDestroy resets it to empty.
     */
    public static String sSessionId = "";   // 当前会话 Session Id
    /**
     * Timestamp marking the landing stats
     */
    public static long sLandingTime = 0L;
    /**
     * Timestamp marking the draft time
     */
    public static long sDraftTime = 0L;

    public static Context sApplicationContext;

    public static Map<String, Object> sdkMap = Collections.synchronizedMap(new HashMap<String, Object>());

    public static List<String> nativeName = Collections.synchronizedList(new ArrayList<String>());

    public static int mDownloadConfirmPolicy = -1;

    public static void setDownloadConfirmPolicy(int downloadConfirmPolicy) {
        ClientProperties.mDownloadConfirmPolicy = downloadConfirmPolicy;
    }

    public static void init(Context context, String appKey) {
        sAppKey = appKey;
        // Only the application context is kept, so a passed Activity is not held. onDestroy clears
        // neither this nor the key.
        sApplicationContext = context.getApplicationContext();
    }

    public static void onDestroy() {
        sLandingTime = 0;
        sSessionId = "";
        sDraftTime = 0;
        sdkMap.clear();
        nativeName.clear();
    }

    public static void refreshSession() {
        HttpHelper.getInstance().getServerTime();
        // The landing time must be set first, because setSessionId hashes it.
        setLandingTime();
        setSessionId();
    }

    /**
     * Gets the ValretixAds SDK version.
     *
     * @return the ValretixAds SDK version.
     */
    public static String sdkVersion() {
        return "4.7.5.0";
    }

    /**
     * Sets the landing timestamp to the current time(milliseconds).
     */
    public static void setLandingTime() {
        sLandingTime = System.currentTimeMillis();
    }

    public static void setSessionId() {
        // The id is an MD5 of the device UUID plus the landing time, so each refresh yields a new
        // id.
        sSessionId = Utils.md5(ContextUtil.getUUID(sApplicationContext) + sLandingTime);
    }

    private ClientProperties() {
    }
}

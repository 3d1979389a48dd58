/*
 * Wraps a stat agent class that it reaches only through reflection, so the app still runs when
 * that class is not on the classpath. One shared instance holds the agent class and object once
 * init succeeds. onEvent forwards events only after that, and otherwise logs an error a single
 * time. init must run before onEvent, or no events are sent.
 */
package com.valretix.core.stat;

import android.app.Application;
import android.util.Log;

import com.valretix.common.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class MeiZuStat {
    public final static String TAG = "MZStat";
    public final static String APP_KEY = "app_key";
    public final static String BLOCK_ID = "block_id";
    public final static String APP_VERSION = "app_version";
    public final static String AD_TYPE = "ad_type";
    public final static String EVENT_NAME = "event_name";
    /**
     * Looked up by name at runtime; nothing here refers to the agent class at compile time.
     */
    private static final String CLASS_NAME = "com.meizu.statads.StatAgent";
    /**
     * Assigned last in init, so it stays null whenever any step of init fails.
     */
    private Class<?> mMeiZuStatClass;
    private Object mMeiZuStatAgent;
    /**
     * Set by the first onEvent call that cannot reach the agent, so that error is logged only once
     * per instance.
     */
    private boolean isPrinted = false;

    /**
     * The holder class is loaded on the first call, so the class loader creates the instance
     * lazily and only once.
     */
    public static MeiZuStat getInstance() {
        return MeiZuStat.Singleton.INSTANCE;
    }

    // Init the MeiZu stat agent.
    public void init(Application context) {
        try {
            Class statClass = Class.forName(CLASS_NAME);
            // getInstance is a static method on the agent class, hence the null receiver.
            mMeiZuStatAgent = statClass.getMethod("getInstance").invoke(null);
            statClass.getMethod("init", new Class[]{Application.class}).invoke(mMeiZuStatAgent, context);
            // Kept last so a failure in either reflective call leaves mMeiZuStatClass null, and
            // onEvent then treats the agent as absent even if mMeiZuStatAgent was set.
            mMeiZuStatClass = statClass;
        } catch (ClassNotFoundException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            // Exceptions thrown by the agent's own init also land here, with the same message.
            Log.e(TAG,"Can not find MeiZu stat agent class.");
        }
    }

    // Invoke the on event API of the stat agent.
    public void onEvent(String eventName, Map<String, String> params) {
        try {
            if (mMeiZuStatClass != null && mMeiZuStatAgent != null) {
                LogUtil.d(TAG, "#onEvent : " + eventName);
                // The method is looked up again on every call.
                mMeiZuStatClass.getMethod("onEvent",String.class, Map.class).invoke(mMeiZuStatAgent, eventName, params);
                return;
            }
        } catch (NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            // Ignore.
        }
        // Reached when init did not succeed or when the reflective call above threw.
        if (!isPrinted) {
            isPrinted = true;
            Log.e(TAG,"Can not find MeiZu stat agent class .");
        }
    }

    static final class Singleton {
        static final MeiZuStat INSTANCE = new MeiZuStat();
    }
}

/*
 * Maps string route keys to plugin classes and launches them through DelegateActivity.
 * startBrowserActivity puts the browser route key and the ad data into an Intent aimed at
 * DelegateActivity. getPlugin later reads that key back from an Intent and creates a new instance
 * of the registered class. The registry is filled once in the static block and is only read after
 * that.
 */
package com.valretix.adx.comm.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.valretix.adutil.parser.AdData;
import com.valretix.adx.api.DelegateActivity;
import com.valretix.adx.comm.app.BrowserActivity;
import com.valretix.adx.comm.pi.IAPlugin;

import java.util.HashMap;

public class UIPluginManager {

    private final static UIPluginManager ourInstance = new UIPluginManager();
    private static final String EXTRA_TARGET = "targetActivity";

    private static final String UI_HOST_BROWSER_ACTIVITY = "ui://activity/browser";
    private static final String UI_HOST_ADX_INSERT_ACTIVITY = "ui://activity/adx/insert";
    private static final String UI_HOST_ADX_NATIVE_INSERT_ACTIVITY = "ui://activity/adx/native_insert";

    public static final int RESULT_ERROR = 100;

    private static final HashMap<String, Class<?>> activityRegistryTable;

    static {
        activityRegistryTable = new HashMap<>();

        // 注册plugin类
        activityRegistryTable.put(UI_HOST_BROWSER_ACTIVITY, BrowserActivity.class);
    }

    public static UIPluginManager getInstance() {
        return ourInstance;
    }

    private UIPluginManager() {
    }

    public static void startBrowserActivity(Context context, AdData adData) {
        final Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context start the activity. The -1 request code below means
        // no result comes back to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TARGET, UI_HOST_BROWSER_ACTIVITY);
        intent.putExtra(BrowserActivity.PARAM_AD_DATA, adData);
        intent.setClass(context, DelegateActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, -1);
        } else {
            context.startActivity(intent);
        }
    }

    public IAPlugin getPlugin(@NonNull Intent intent) {
        String targetHost = intent.getStringExtra(EXTRA_TARGET);
        // An absent extra gives a null key, which finds nothing because no null key is registered.
        // The method then returns null, as it also does when construction fails. A registered
        // class that is not an IAPlugin makes the cast throw ClassCastException.
        Class<?> activity = activityRegistryTable.get(targetHost);

        if (activity != null) {
            try {
                return (IAPlugin) activity.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

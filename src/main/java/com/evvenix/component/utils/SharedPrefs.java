package com.evvenix.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings file ("evvenix_prefs"), such as the chosen video save path.
 */
public class SharedPrefs {

    private static SharedPrefs sInstance;
    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("evvenix_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPrefs(context);
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}

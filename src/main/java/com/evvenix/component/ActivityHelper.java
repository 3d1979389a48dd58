package com.evvenix.component;

import android.content.Context;

/**
 * Holds the application context for the download component, which runs outside any screen.
 * The application and the screens that use the component set it before use.
 */
public class ActivityHelper {

    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}

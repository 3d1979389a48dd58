/*
 * Stand-in for VirtualAPK's PluginManager (plugin loader of the Oneway shell): one instance per
 * process; init prepares nothing, because the Oneway core stand-in is on the class path.
 */
package com.didi.virtualapk;

import android.content.Context;

public class PluginManager {
    private static PluginManager sInstance;

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (sInstance == null) sInstance = new PluginManager();
        return sInstance;
    }

    public void init() {
    }
}

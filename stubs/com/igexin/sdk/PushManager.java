// Stand-in for the GeTui push SDK (com.igexin.sdk.PushManager): no push service is reached;
// initialize and the alias calls only keep their state here, so the app's code runs on.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean bindAlias(Context context, String alias) {
        if (!initialized || alias == null) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }
}

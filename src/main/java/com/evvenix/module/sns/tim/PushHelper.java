package com.evvenix.module.sns.tim;

import android.content.Context;

/**
 * The IM push side of TIMHelper: it keeps the application context.
 */
class PushHelper {
    private Context context;

    void init(Context context) {
        this.context = context.getApplicationContext();
    }
}

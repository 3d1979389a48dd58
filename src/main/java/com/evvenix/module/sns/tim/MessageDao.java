package com.evvenix.module.sns.tim;

import android.content.Context;

/**
 * The IM message side of TIMHelper: ready once init has given it the application context.
 */
class MessageDao {
    private Context context;

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    boolean isReady() {
        return context != null;
    }
}

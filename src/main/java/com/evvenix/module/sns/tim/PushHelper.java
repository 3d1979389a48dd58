package com.evvenix.module.sns.tim;

import android.content.Context;

/**
 * The IM push side of TIMHelper. Offline IM pushes come from the IM service, which the TIM
 * stand-in does not reach, so it only keeps the application context.
 */
class PushHelper {
    private Context context;

    void init(Context context) {
        this.context = context.getApplicationContext();
    }
}

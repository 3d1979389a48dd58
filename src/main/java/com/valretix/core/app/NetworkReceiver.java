package com.valretix.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valretix.core.ClientProperties;
import com.valretix.core.strategy.InsertAdStrategy;
import com.valretix.core.strategy.NativeAdStrategy;
import com.valretix.core.strategy.VideoAdStrategy;

/** Hands connectivity changes to the strategies, which preload again once connected. */
public class NetworkReceiver extends BroadcastReceiver {
    @SuppressWarnings("deprecation")
    private static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static NetworkReceiver sReceiver;

    public static synchronized void register() {
        Context context = ClientProperties.sApplicationContext;
        if (sReceiver == null && context != null) {
            sReceiver = new NetworkReceiver();
            context.registerReceiver(sReceiver, new IntentFilter(ACTION));
        }
    }

    public static synchronized void unregister() {
        Context context = ClientProperties.sApplicationContext;
        if (sReceiver != null && context != null) {
            try {
                context.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException ignore) {
            }
        }
        sReceiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (!ACTION.equals(action)) return;
        VideoAdStrategy.get().onMessageReceived(action);
        InsertAdStrategy.get().onMessageReceived(action);
        NativeAdStrategy.get().onMessageReceived(action);
    }
}

package com.sigmob.sdk.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.Map;

/**
 * In-app broadcasts of one shown ad, tagged with its broadcast identifier; a receiver takes only
 * those with its own identifier.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    protected final long broadcastIdentifier;
    private Context context;

    protected BaseBroadcastReceiver(long broadcastIdentifier) {
        this.broadcastIdentifier = broadcastIdentifier;
    }

    public static void broadcastAction(Context context, long broadcastIdentifier, String action) {
        broadcastAction(context, broadcastIdentifier, null, action);
    }

    public static void broadcastAction(Context context, long broadcastIdentifier, Map<String, Object> map, String action) {
        Intent intent = new Intent(action).putExtra(Constants.BROADCAST_IDENTIFIER, broadcastIdentifier);
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                if (e.getValue() instanceof Serializable) intent.putExtra(e.getKey(), (Serializable) e.getValue());
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public abstract IntentFilter getIntentFilter();

    protected boolean shouldConsume(Intent intent) {
        return intent.getLongExtra(Constants.BROADCAST_IDENTIFIER, -1) == broadcastIdentifier;
    }

    public void register(BroadcastReceiver receiver, Context context) {
        this.context = context.getApplicationContext();
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, getIntentFilter());
    }

    public void unregister(BroadcastReceiver receiver) {
        if (context != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        context = null;
    }
}

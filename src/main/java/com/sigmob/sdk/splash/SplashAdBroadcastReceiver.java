package com.sigmob.sdk.splash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sigmob.sdk.base.common.BaseBroadcastReceiver;

/**
 * Relays the shown splash's broadcasts to its callback: shown, skipped, finished.
 */
class SplashAdBroadcastReceiver extends BaseBroadcastReceiver {
    static final String ACTION_SHOW = "com.sigmob.action.interstitial.show";
    static final String ACTION_SKIP = "com.sigmob.action.splash.skip";
    static final String ACTION_FINISH = "com.sigmob.action.splash.finish";
    private final SplashAdCallback callback;

    SplashAdBroadcastReceiver(SplashAdCallback callback, long broadcastIdentifier) {
        super(broadcastIdentifier);
        this.callback = callback;
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(ACTION_SHOW);
        filter.addAction(ACTION_SKIP);
        filter.addAction(ACTION_FINISH);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!shouldConsume(intent)) return;
        String action = intent.getAction();
        if (ACTION_SHOW.equals(action)) callback.onAdDisplayed();
        else if (ACTION_SKIP.equals(action)) callback.onAdSkipped();
        else if (ACTION_FINISH.equals(action)) callback.onAdFinished();
    }
}

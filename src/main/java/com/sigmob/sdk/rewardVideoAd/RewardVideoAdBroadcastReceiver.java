package com.sigmob.sdk.rewardVideoAd;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sigmob.sdk.base.common.BaseBroadcastReceiver;
import com.sigmob.sdk.base.models.BaseAdUnit;

/**
 * Relays the playing reward video's broadcasts to its callback.
 */
public class RewardVideoAdBroadcastReceiver extends BaseBroadcastReceiver {
    public static final String ACTION_PLAY_START = "com.sigmob.action.rewardedvideo.play";
    public static final String ACTION_COMPLETE = "com.sigmob.action.rewardedvideo.complete";
    public static final String ACTION_REWARD = "com.sigmob.action.rewardedvideo.reward";
    public static final String ACTION_PLAY_END = "com.sigmob.action.rewardedvideo.playend";
    public static final String ACTION_CLICK = "com.sigmob.action.rewardedvideo.click";
    public static final String ACTION_DISMISS = "com.sigmob.action.rewardedvideo.dismiss";
    public static final String ACTION_ERROR = "com.sigmob.action.rewardedvideo.error";
    private final BaseAdUnit unit;
    private final RewardVideoAdCallback callback;

    RewardVideoAdBroadcastReceiver(BaseAdUnit unit, RewardVideoAdCallback callback, long broadcastIdentifier) {
        super(broadcastIdentifier);
        this.unit = unit;
        this.callback = callback;
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{ACTION_PLAY_START, ACTION_COMPLETE, ACTION_REWARD, ACTION_PLAY_END, ACTION_CLICK,
                ACTION_DISMISS, ACTION_ERROR}) filter.addAction(a);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!shouldConsume(intent)) return;
        String action = intent.getAction();
        if (ACTION_PLAY_START.equals(action)) callback.onAdPlayStart(unit);
        else if (ACTION_COMPLETE.equals(action)) callback.onAdComplete(unit);
        else if (ACTION_REWARD.equals(action)) callback.onAdRewarded(unit);
        else if (ACTION_PLAY_END.equals(action)) callback.onAdPlayEnd(unit);
        else if (ACTION_CLICK.equals(action)) callback.onAdClick(unit);
        else if (ACTION_DISMISS.equals(action)) callback.onAdClose(unit);
        else if (ACTION_ERROR.equals(action)) callback.onAdError2(unit, intent.getStringExtra("error"));
    }
}

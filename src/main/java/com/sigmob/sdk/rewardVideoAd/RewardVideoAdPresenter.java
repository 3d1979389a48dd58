/*
 * Shows a reward video ad. After the base class show step, it registers a broadcast receiver that
 * relays events to the listener, then starts AdActivity; both receive the same
 * broadcastIdentifier. destroy unregisters that receiver.
 */
package com.sigmob.sdk.rewardVideoAd;

import android.content.Context;
import android.support.annotation.Nullable;

import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.common.AdUnitListener;
import com.sigmob.sdk.base.common.MaterialCreativeAd;
import com.sigmob.sdk.base.models.BaseAdUnit;

import java.util.Map;

public class RewardVideoAdPresenter extends MaterialCreativeAd {

    @Nullable
    private RewardVideoAdBroadcastReceiver broadcastReceiver;


    protected RewardVideoAdPresenter(final AdUnitListener adPresenterListener) {
        super(adPresenterListener);
    }


    @Override
    public void destroy() {
        super.destroy();

        // A receiver exists only if show ran with a RewardVideoAdCallback listener, so it may
        // still be null here.
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister(broadcastReceiver);
        }

    }

    @Override
    public void show(Context context, BaseAdUnit baseAdUnit) {
        super.show(context, baseAdUnit);
        // Only listeners that implement RewardVideoAdCallback get a receiver; with other listeners
        // the activity still starts, but no events are relayed to them.
        if (adUnitListener instanceof RewardVideoAdCallback) {

            broadcastReceiver = new RewardVideoAdBroadcastReceiver(baseAdUnit, (RewardVideoAdCallback) adUnitListener, broadcastIdentifier);
            broadcastReceiver.register(broadcastReceiver, context);
        }


        AdActivity.start(context, AdActivity.class, baseAdUnit, broadcastIdentifier);

    }


    @Override
    public void prepareShow(Context context, Map<String, Object> obj, BaseAdUnit adUnit) {
        super.prepareShow(context, obj, adUnit);


    }

}

/*
 * Presenter for one splash ad unit, built through create, which runs init to read the show
 * duration from the unit's splash settings (default 3). The start, close and skip handlers each
 * report a tracking event through EventManager and then dispatch the matching AdEventType, while
 * the click handler only dispatches. Every handler first passes the context to
 * SdkInitializer.checkNotNull.
 */
package com.sigmob.sdk.splash;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sigmob.sdk.base.common.AdEventType;
import com.sigmob.sdk.base.common.BaseAdPresenter;
import com.sigmob.sdk.base.common.EventManager;
import com.sigmob.sdk.base.common.EventType;
import com.sigmob.sdk.base.common.utils.SdkInitializer;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.sigdsp.pb.SplashAdSetting;
import com.sigmob.sdk.base.tracking.AdEventDispatcher;

import java.util.HashMap;
import java.util.Map;

public class SplashAdPresenter extends BaseAdPresenter {


    /**
     * Display time used when the unit has no splash settings; init replaces it with show_duration
     * when settings exist.
     */
    private int showDuration = 3;

    /**
     * Builds the extra fields for one tracking event, adding sub_category only when it is given, a
     * fixed platform and placement_id from the slot id. The unit and event name then go to
     * trackEvent together with fixed category arguments.
     */
    private void reportEvent(String subCategory, String event, BaseAdUnit baseAdUnit, String adslot_id) {

        EventManager eventManager = EventManager.getInstance();
        Map<String, String> map = new HashMap<>();
        if (subCategory != null)
            map.put("sub_category", subCategory);
        map.put("platform", "sigmob");
        map.put("placement_id", adslot_id);
        eventManager.trackEvent(baseAdUnit, "5", 2, adslot_id, event, map);


    }

    /**
     * Returns a presenter already initialized from the given unit, so getShowDuration reflects
     * that unit's settings.
     */
    public static SplashAdPresenter create(final BaseAdUnit baseAdUnit) {

        SplashAdPresenter presenter = new SplashAdPresenter();
        presenter.init(baseAdUnit);
        return presenter;
    }


    @Override
    public void handleAdStart(@NonNull Context context, int index, @NonNull BaseAdUnit adUnit) {

        SdkInitializer.checkNotNull(context, "context cannot be null");

        this.reportEvent(null, EventType.START.getValue(), adUnit, adUnit.getAdslot_id());
        AdEventDispatcher.dispatch(adUnit, AdEventType.AD_START);
    }

    @Override
    public void init(BaseAdUnit baseAdUnit) {
        // Base initialization runs first; then any SplashAdSetting overrides the default, e.g.
        // show_duration 5 makes getShowDuration return 5 instead of 3.
        super.init(baseAdUnit);


        SplashAdSetting splashAdSetting = baseAdUnit.getSplashAdSetting();
        if (splashAdSetting != null) {
            showDuration = splashAdSetting.show_duration;
        }
    }

    @Override
    public void handleAdClick(@NonNull Context context, int index, @NonNull BaseAdUnit adUnit) {
        SdkInitializer.checkNotNull(context, "context cannot be null");
        AdEventDispatcher.dispatch(adUnit, AdEventType.AD_CLICK);
    }


    @Override
    public void handleAdClose(@NonNull Context context, int index, @NonNull BaseAdUnit adUnit) {
        SdkInitializer.checkNotNull(context, "context cannot be null");
        this.reportEvent(null, EventType.CLOSE.getValue(), adUnit, adUnit.getAdslot_id());
        AdEventDispatcher.dispatch(adUnit, AdEventType.AD_CLOSE);
    }


    @Override
    public void handleAdSkip(@NonNull Context context, int index, @NonNull BaseAdUnit adUnit) {
        SdkInitializer.checkNotNull(context, "context cannot be null");
        this.reportEvent(null, EventType.SKIP.getValue(), adUnit, adUnit.getAdslot_id());
        AdEventDispatcher.dispatch(adUnit, AdEventType.AD_SKIP);
    }

    public int getShowDuration(){
        return showDuration;
    }

}

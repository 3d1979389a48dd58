package com.sigmob.sdk.base.common;

import android.content.Context;

import com.sigmob.sdk.base.common.utils.SdkInitializer;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.sigdsp.pb.Ad;
import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfig;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfig$Builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The started SDK: app id, the SdkConfig (its endpoints are the server settings the host
 * points at its ad server) and the ads the strategy responses delivered, per placement.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private Context context;
    private String appId;
    private SdkConfig sdkConfig = new SdkConfig$Builder().build();
    private final Map<String, List<BaseAdUnit>> adUnits = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        SdkInitializer.initialize(context);
    }

    public Context getContext() { return context; }
    public String getAppId() { return appId; }

    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public boolean isGdprRegion() {
        return Boolean.TRUE.equals(sdkConfig.is_gdpr_region);
    }

    public String getStrategyUrl() {
        return sdkConfig.rv == null || sdkConfig.rv.endpoints == null ? null : sdkConfig.rv.endpoints.strategy;
    }

    public String getLogUrl() {
        return sdkConfig.endpoints == null ? null : sdkConfig.endpoints.log;
    }

    public synchronized void putAdSlots(List<AdSlot> slots) {
        for (AdSlot slot : slots) {
            List<BaseAdUnit> list = new ArrayList<>();
            for (Ad ad : slot.ads) list.add(new BaseAdUnit(slot.adslot_id, ad));
            adUnits.put(slot.adslot_id, list);
        }
    }

    /** The next delivered ad of the placement, or null. */
    public synchronized BaseAdUnit takeAdUnit(String placementId) {
        List<BaseAdUnit> list = adUnits.get(placementId);
        return list == null || list.isEmpty() ? null : list.remove(0);
    }
}

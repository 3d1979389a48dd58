package com.sigmob.sdk.base.common;

import android.content.Context;

import com.sigmob.sdk.base.models.BaseAdUnit;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One ad's creative: loads its files, then shows it. Each show gets a new broadcast identifier
 * that tags the events its screen broadcasts.
 */
public abstract class BaseCreativeAd {
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    protected AdUnitListener adUnitListener;
    protected BaseAdUnit adUnit;
    protected long broadcastIdentifier;
    protected Map<String, Object> options;

    protected BaseCreativeAd(AdUnitListener adUnitListener) {
        this.adUnitListener = adUnitListener;
    }

    protected abstract void load(Context context, AdUnitListener listener);

    protected boolean isValid(BaseAdUnit baseAdUnit) {
        return baseAdUnit != null && baseAdUnit.getMaterial() != null;
    }

    public void prepareShow(Context context, Map<String, Object> options, BaseAdUnit adUnit) {
        this.options = options;
        this.adUnit = adUnit;
    }

    public void show(Context context, BaseAdUnit baseAdUnit) {
        this.adUnit = baseAdUnit;
        this.broadcastIdentifier = ids.incrementAndGet();
    }

    public BaseAdUnit getAdUnit() {
        return adUnit;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public long getBroadcastIdentifier() {
        return broadcastIdentifier;
    }

    public void destroy() {
        adUnitListener = null;
    }
}

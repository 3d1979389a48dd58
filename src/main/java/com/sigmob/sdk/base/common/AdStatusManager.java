package com.sigmob.sdk.base.common;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.SigmobError;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the outcome of an ad controller's load to the callback registered under its identifier,
 * and holds the unit being loaded or shown.
 */
public class AdStatusManager {
    private static final AdStatusManager instance = new AdStatusManager();
    private static BaseAdUnit currentAdUnit;
    private final Map<Long, AdEventCallback> callbacks = new HashMap<>();

    public static AdStatusManager getInstance() {
        return instance;
    }

    public static void setCurrentAdUnit(BaseAdUnit unit) {
        currentAdUnit = unit;
    }

    public synchronized void addCallback(long identifier, AdEventCallback callback) {
        callbacks.put(identifier, callback);
    }

    public synchronized void notifySuccess(long identifier, BaseAdUnit unit) {
        AdEventCallback cb = callbacks.remove(identifier);
        if (cb != null) cb.onSuccess(unit);
    }

    public synchronized void notifyFailure(long identifier, BaseAdUnit unit, SigmobError error, String message) {
        AdEventCallback cb = callbacks.remove(identifier);
        if (cb != null) cb.onFailure(unit, error, message);
    }
}

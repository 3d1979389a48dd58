package com.valretix.core.strategy;

/**
 * The event listener for ValretixAds strategy
 */

public interface AdEventListener {
    /**
     * Read getType() for the event kind and getExtras() for its data.
     */
    void onEvent(AdEvent event);
}

/*
 * Adds one callback to the general ads listener, which receives an id.
 */
package com.valretix;

public interface IValretixAdsLenovoListener extends IValretixAdsListener {
    void onLenovoStart(String id);
}

/*
 * Package-private contract exposing a single no-argument, no-result ad-loading method.
 */
package com.valretix.adx;

interface MGBVFactory {
    void loadAd();
}

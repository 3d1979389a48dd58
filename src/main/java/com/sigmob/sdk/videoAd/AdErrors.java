/*
 * Holds one shared Error instance whose message is "load ad error".
 */
package com.sigmob.sdk.videoAd;

/*package*/ class AdErrors
{
    public static final Error loadAdError = new Error("load ad error");
}

/*
 * Mutable builder for RvEndpointsConfig: ads and strategy start as empty strings, chained setters
 * overwrite them, and build() passes both plus any collected unknown fields to the message
 * constructor.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import com.squareup.wire.Message;

public final class RvEndpointsConfig$Builder extends Message.Builder<RvEndpointsConfig, RvEndpointsConfig$Builder> {
    public String ads = "";
    public String strategy = "";

    public RvEndpointsConfig$Builder ads(String ads) {
        this.ads = ads;
        return this;
    }

    public RvEndpointsConfig$Builder strategy(String strategy) {
        this.strategy = strategy;
        return this;
    }

    public RvEndpointsConfig build() {
        return new RvEndpointsConfig(this.ads, this.strategy, this.buildUnknownFields());
    }
}

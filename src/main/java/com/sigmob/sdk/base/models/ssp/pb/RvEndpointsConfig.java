/*
 * Immutable protobuf message holding two strings, ads and strategy, together with its wire adapter
 * and an Android Parcelable creator built from that adapter. Instances come from the constructors,
 * from the builder's build(), or from ADAPTER.decode, and newBuilder copies the values back into a
 * builder for changes. equals and hashCode cover both fields plus the unknown fields, while
 * toString lists only the non-null fields.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

public final class RvEndpointsConfig extends AndroidMessage<RvEndpointsConfig, RvEndpointsConfig$Builder> {
    public static final ProtoAdapter<RvEndpointsConfig> ADAPTER = new RvEndpointsConfig$ProtoAdapter_RvEndpointsConfig();
    /**
     * Parceling reuses ADAPTER, so a parceled message goes through the same protobuf encoding as
     * the wire form.
     */
    public static final Parcelable.Creator<RvEndpointsConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);
    public static final String DEFAULT_ADS = "";
    public static final String DEFAULT_STRATEGY = "";
    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String ads;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String strategy;

    public RvEndpointsConfig(String ads, String strategy) {
        this(ads, strategy, ByteString.EMPTY);
    }

    public RvEndpointsConfig(String ads, String strategy, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ads = ads;
        this.strategy = strategy;
    }

    @Override
    public RvEndpointsConfig$Builder newBuilder() {
        RvEndpointsConfig$Builder builder = new RvEndpointsConfig$Builder();
        builder.ads = this.ads;
        builder.strategy = this.strategy;
        // Unknown fields are copied too, so a message rebuilt from this builder keeps tags this
        // class does not model.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            boolean equal;
            if (other instanceof RvEndpointsConfig) {
                RvEndpointsConfig that = (RvEndpointsConfig) other;
                if (this.unknownFields().equals(that.unknownFields()) && Internal.equals(this.ads, that.ads) && Internal.equals(this.strategy, that.strategy)) {
                    equal = true;
                    return equal;
                }
            }

            equal = false;
            return equal;
        }
    }

    public int hashCode() {
        // The base class caches the hash in hashCode, where 0 means not yet computed; a hash that
        // really comes out as 0 is therefore recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.ads != null ? this.ads.hashCode() : 0);
            result = result * 37 + (this.strategy != null ? this.strategy.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.ads != null) {
            builder.append(", ads=").append(this.ads);
        }

        if (this.strategy != null) {
            builder.append(", strategy=").append(this.strategy);
        }

        // Each part starts with ", ", so replacing the first two characters with the prefix drops
        // the leading separator. ads="a" with strategy=null gives RvEndpointsConfig{ads=a}, and
        // with both fields null the empty builder yields RvEndpointsConfig{}.
        return builder.replace(0, 2, "RvEndpointsConfig{").append('}').toString();
    }
}

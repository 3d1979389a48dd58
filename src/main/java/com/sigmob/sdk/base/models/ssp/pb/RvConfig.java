package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;
import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

/**
 * Reward video settings.
 */
public final class RvConfig extends AndroidMessage<RvConfig, RvConfig.Builder> {
    public static final ProtoAdapter<RvConfig> ADAPTER = ProtoAdapter.newMessageAdapter(RvConfig.class);
    public static final Parcelable.Creator<RvConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.sigmob.sdk.base.models.ssp.pb.RvEndpointsConfig#ADAPTER")
    public final RvEndpointsConfig endpoints;

    public RvConfig(RvEndpointsConfig endpoints, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.endpoints = endpoints;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.endpoints = endpoints;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RvConfig)) return false;
        RvConfig o = (RvConfig) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(endpoints, o.endpoints);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (endpoints != null ? endpoints.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RvConfig, Builder> {
        public RvEndpointsConfig endpoints;

        public Builder endpoints(RvEndpointsConfig endpoints) {
            this.endpoints = endpoints;
            return this;
        }

        @Override
        public RvConfig build() {
            return new RvConfig(endpoints, buildUnknownFields());
        }
    }
}

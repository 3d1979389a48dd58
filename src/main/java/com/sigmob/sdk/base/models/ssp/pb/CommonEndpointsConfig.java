package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;
import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

/**
 * Endpoints shared by every ad type.
 */
public final class CommonEndpointsConfig extends AndroidMessage<CommonEndpointsConfig, CommonEndpointsConfig.Builder> {
    public static final ProtoAdapter<CommonEndpointsConfig> ADAPTER = ProtoAdapter.newMessageAdapter(CommonEndpointsConfig.class);
    public static final Parcelable.Creator<CommonEndpointsConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;

    /** event log URL */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String log;

    public CommonEndpointsConfig(String log, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.log = log;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.log = log;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CommonEndpointsConfig)) return false;
        CommonEndpointsConfig o = (CommonEndpointsConfig) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(log, o.log);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (log != null ? log.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CommonEndpointsConfig, Builder> {
        public String log;

        public Builder log(String log) {
            this.log = log;
            return this;
        }

        @Override
        public CommonEndpointsConfig build() {
            return new CommonEndpointsConfig(log, buildUnknownFields());
        }
    }
}

package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * Part of SdkConfig that this SDK reads nothing from; its fields pass through as unknown fields.
 */
public final class AntiFraudLogConfig extends AndroidMessage<AntiFraudLogConfig, AntiFraudLogConfig.Builder> {
    public static final ProtoAdapter<AntiFraudLogConfig> ADAPTER = ProtoAdapter.newMessageAdapter(AntiFraudLogConfig.class);
    public static final Parcelable.Creator<AntiFraudLogConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;

    public AntiFraudLogConfig(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<AntiFraudLogConfig, Builder> {
        @Override
        public AntiFraudLogConfig build() {
            return new AntiFraudLogConfig(buildUnknownFields());
        }
    }
}

package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * Part of SdkConfig that this SDK reads nothing from; its fields pass through as unknown fields.
 */
public final class SplashConfig extends AndroidMessage<SplashConfig, SplashConfig.Builder> {
    public static final ProtoAdapter<SplashConfig> ADAPTER = ProtoAdapter.newMessageAdapter(SplashConfig.class);
    public static final Parcelable.Creator<SplashConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;

    public SplashConfig(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SplashConfig, Builder> {
        @Override
        public SplashConfig build() {
            return new SplashConfig(buildUnknownFields());
        }
    }
}

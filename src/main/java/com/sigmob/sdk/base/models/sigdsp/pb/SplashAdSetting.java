package com.sigmob.sdk.base.models.sigdsp.pb;

import android.os.Parcelable;
import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

/**
 * How a splash ad shows.
 */
public final class SplashAdSetting extends AndroidMessage<SplashAdSetting, SplashAdSetting.Builder> {
    public static final ProtoAdapter<SplashAdSetting> ADAPTER = ProtoAdapter.newMessageAdapter(SplashAdSetting.class);
    public static final Parcelable.Creator<SplashAdSetting> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;

    /** seconds */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer show_duration;

    public SplashAdSetting(Integer show_duration, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.show_duration = show_duration;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.show_duration = show_duration;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SplashAdSetting)) return false;
        SplashAdSetting o = (SplashAdSetting) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(show_duration, o.show_duration);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (show_duration != null ? show_duration.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SplashAdSetting, Builder> {
        public Integer show_duration;

        public Builder show_duration(Integer show_duration) {
            this.show_duration = show_duration;
            return this;
        }

        @Override
        public SplashAdSetting build() {
            return new SplashAdSetting(show_duration, buildUnknownFields());
        }
    }
}

package com.sigmob.sdk.base.models.sigdsp.pb;

import android.os.Parcelable;
import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * The URLs to call when an ad event (AdEventType event name) happens.
 */
public final class Tracking extends AndroidMessage<Tracking, Tracking.Builder> {
    public static final ProtoAdapter<Tracking> ADAPTER = ProtoAdapter.newMessageAdapter(Tracking.class);
    public static final Parcelable.Creator<Tracking> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String tracking_event_type;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED)
    public final List<String> tracking_url;

    public Tracking(String tracking_event_type, List<String> tracking_url, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.tracking_event_type = tracking_event_type;
        this.tracking_url = Internal.immutableCopyOf("tracking_url", tracking_url);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.tracking_event_type = tracking_event_type;
        builder.tracking_url = Internal.copyOf("tracking_url", tracking_url);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Tracking)) return false;
        Tracking o = (Tracking) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(tracking_event_type, o.tracking_event_type)
                && tracking_url.equals(o.tracking_url);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (tracking_event_type != null ? tracking_event_type.hashCode() : 0);
            result = result * 37 + tracking_url.hashCode();
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Tracking, Builder> {
        public String tracking_event_type;
        public List<String> tracking_url = Internal.newMutableList();

        public Builder tracking_event_type(String tracking_event_type) {
            this.tracking_event_type = tracking_event_type;
            return this;
        }

        public Builder tracking_url(List<String> tracking_url) {
            Internal.checkElementsNotNull(tracking_url);
            this.tracking_url = tracking_url;
            return this;
        }

        @Override
        public Tracking build() {
            return new Tracking(tracking_event_type, tracking_url, buildUnknownFields());
        }
    }
}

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
 * The ads the server returns for one placement (slot).
 */
public final class AdSlot extends AndroidMessage<AdSlot, AdSlot.Builder> {
    public static final ProtoAdapter<AdSlot> ADAPTER = ProtoAdapter.newMessageAdapter(AdSlot.class);
    public static final Parcelable.Creator<AdSlot> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String adslot_id;
    @WireField(tag = 2, adapter = "com.sigmob.sdk.base.models.sigdsp.pb.Ad#ADAPTER", label = WireField.Label.REPEATED)
    public final List<Ad> ads;

    public AdSlot(String adslot_id, List<Ad> ads, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.adslot_id = adslot_id;
        this.ads = Internal.immutableCopyOf("ads", ads);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.adslot_id = adslot_id;
        builder.ads = Internal.copyOf("ads", ads);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AdSlot)) return false;
        AdSlot o = (AdSlot) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(adslot_id, o.adslot_id)
                && ads.equals(o.ads);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (adslot_id != null ? adslot_id.hashCode() : 0);
            result = result * 37 + ads.hashCode();
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AdSlot, Builder> {
        public String adslot_id;
        public List<Ad> ads = Internal.newMutableList();

        public Builder adslot_id(String adslot_id) {
            this.adslot_id = adslot_id;
            return this;
        }

        public Builder ads(List<Ad> ads) {
            Internal.checkElementsNotNull(ads);
            this.ads = ads;
            return this;
        }

        @Override
        public AdSlot build() {
            return new AdSlot(adslot_id, ads, buildUnknownFields());
        }
    }
}

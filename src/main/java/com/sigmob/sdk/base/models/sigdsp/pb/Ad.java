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
 * One ad: its creative id, materials, the tracking URLs of its events and the splash settings.
 */
public final class Ad extends AndroidMessage<Ad, Ad.Builder> {
    public static final ProtoAdapter<Ad> ADAPTER = ProtoAdapter.newMessageAdapter(Ad.class);
    public static final Parcelable.Creator<Ad> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String crid;
    /** 1 reward video, 2 splash */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer ad_type;
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean forbiden_parse_landingpage;
    @WireField(tag = 4, adapter = "com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MaterialMeta> materials;
    @WireField(tag = 5, adapter = "com.sigmob.sdk.base.models.sigdsp.pb.Tracking#ADAPTER", label = WireField.Label.REPEATED)
    public final List<Tracking> ad_tracking;
    @WireField(tag = 6, adapter = "com.sigmob.sdk.base.models.sigdsp.pb.SplashAdSetting#ADAPTER")
    public final SplashAdSetting splash_setting;

    public Ad(String crid, Integer ad_type, Boolean forbiden_parse_landingpage, List<MaterialMeta> materials, List<Tracking> ad_tracking, SplashAdSetting splash_setting, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.crid = crid;
        this.ad_type = ad_type;
        this.forbiden_parse_landingpage = forbiden_parse_landingpage;
        this.materials = Internal.immutableCopyOf("materials", materials);
        this.ad_tracking = Internal.immutableCopyOf("ad_tracking", ad_tracking);
        this.splash_setting = splash_setting;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.crid = crid;
        builder.ad_type = ad_type;
        builder.forbiden_parse_landingpage = forbiden_parse_landingpage;
        builder.materials = Internal.copyOf("materials", materials);
        builder.ad_tracking = Internal.copyOf("ad_tracking", ad_tracking);
        builder.splash_setting = splash_setting;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Ad)) return false;
        Ad o = (Ad) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(crid, o.crid)
                && Internal.equals(ad_type, o.ad_type)
                && Internal.equals(forbiden_parse_landingpage, o.forbiden_parse_landingpage)
                && materials.equals(o.materials)
                && ad_tracking.equals(o.ad_tracking)
                && Internal.equals(splash_setting, o.splash_setting);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (crid != null ? crid.hashCode() : 0);
            result = result * 37 + (ad_type != null ? ad_type.hashCode() : 0);
            result = result * 37 + (forbiden_parse_landingpage != null ? forbiden_parse_landingpage.hashCode() : 0);
            result = result * 37 + materials.hashCode();
            result = result * 37 + ad_tracking.hashCode();
            result = result * 37 + (splash_setting != null ? splash_setting.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Ad, Builder> {
        public String crid;
        public Integer ad_type;
        public Boolean forbiden_parse_landingpage;
        public List<MaterialMeta> materials = Internal.newMutableList();
        public List<Tracking> ad_tracking = Internal.newMutableList();
        public SplashAdSetting splash_setting;

        public Builder crid(String crid) {
            this.crid = crid;
            return this;
        }

        public Builder ad_type(Integer ad_type) {
            this.ad_type = ad_type;
            return this;
        }

        public Builder forbiden_parse_landingpage(Boolean forbiden_parse_landingpage) {
            this.forbiden_parse_landingpage = forbiden_parse_landingpage;
            return this;
        }

        public Builder materials(List<MaterialMeta> materials) {
            Internal.checkElementsNotNull(materials);
            this.materials = materials;
            return this;
        }

        public Builder ad_tracking(List<Tracking> ad_tracking) {
            Internal.checkElementsNotNull(ad_tracking);
            this.ad_tracking = ad_tracking;
            return this;
        }

        public Builder splash_setting(SplashAdSetting splash_setting) {
            this.splash_setting = splash_setting;
            return this;
        }

        @Override
        public Ad build() {
            return new Ad(crid, ad_type, forbiden_parse_landingpage, materials, ad_tracking, splash_setting, buildUnknownFields());
        }
    }
}

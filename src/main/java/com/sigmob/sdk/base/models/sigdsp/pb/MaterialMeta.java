package com.sigmob.sdk.base.models.sigdsp.pb;

import android.os.Parcelable;
import com.squareup.wire.AndroidMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

/**
 * The creative of an ad.
 */
public final class MaterialMeta extends AndroidMessage<MaterialMeta, MaterialMeta.Builder> {
    public static final ProtoAdapter<MaterialMeta> ADAPTER = ProtoAdapter.newMessageAdapter(MaterialMeta.class);
    public static final Parcelable.Creator<MaterialMeta> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;

    /** CreativeType value */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer creative_type;
    /** InteractionType value */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer interaction_type;
    /** 1: the download link is first resolved by a convert request */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer sub_interaction_type;
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String landing_page;
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String image_src;
    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String video_url;
    /** endcard page */
    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String html_url;
    /** endcard HTML */
    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#BYTES")
    public final ByteString html_snippet;
    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String endcard_url;
    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String endcard_md5;

    public MaterialMeta(Integer creative_type, Integer interaction_type, Integer sub_interaction_type, String landing_page, String image_src, String video_url, String html_url, ByteString html_snippet, String endcard_url, String endcard_md5, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.creative_type = creative_type;
        this.interaction_type = interaction_type;
        this.sub_interaction_type = sub_interaction_type;
        this.landing_page = landing_page;
        this.image_src = image_src;
        this.video_url = video_url;
        this.html_url = html_url;
        this.html_snippet = html_snippet;
        this.endcard_url = endcard_url;
        this.endcard_md5 = endcard_md5;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.creative_type = creative_type;
        builder.interaction_type = interaction_type;
        builder.sub_interaction_type = sub_interaction_type;
        builder.landing_page = landing_page;
        builder.image_src = image_src;
        builder.video_url = video_url;
        builder.html_url = html_url;
        builder.html_snippet = html_snippet;
        builder.endcard_url = endcard_url;
        builder.endcard_md5 = endcard_md5;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MaterialMeta)) return false;
        MaterialMeta o = (MaterialMeta) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(creative_type, o.creative_type)
                && Internal.equals(interaction_type, o.interaction_type)
                && Internal.equals(sub_interaction_type, o.sub_interaction_type)
                && Internal.equals(landing_page, o.landing_page)
                && Internal.equals(image_src, o.image_src)
                && Internal.equals(video_url, o.video_url)
                && Internal.equals(html_url, o.html_url)
                && Internal.equals(html_snippet, o.html_snippet)
                && Internal.equals(endcard_url, o.endcard_url)
                && Internal.equals(endcard_md5, o.endcard_md5);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (creative_type != null ? creative_type.hashCode() : 0);
            result = result * 37 + (interaction_type != null ? interaction_type.hashCode() : 0);
            result = result * 37 + (sub_interaction_type != null ? sub_interaction_type.hashCode() : 0);
            result = result * 37 + (landing_page != null ? landing_page.hashCode() : 0);
            result = result * 37 + (image_src != null ? image_src.hashCode() : 0);
            result = result * 37 + (video_url != null ? video_url.hashCode() : 0);
            result = result * 37 + (html_url != null ? html_url.hashCode() : 0);
            result = result * 37 + (html_snippet != null ? html_snippet.hashCode() : 0);
            result = result * 37 + (endcard_url != null ? endcard_url.hashCode() : 0);
            result = result * 37 + (endcard_md5 != null ? endcard_md5.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MaterialMeta, Builder> {
        public Integer creative_type;
        public Integer interaction_type;
        public Integer sub_interaction_type;
        public String landing_page;
        public String image_src;
        public String video_url;
        public String html_url;
        public ByteString html_snippet;
        public String endcard_url;
        public String endcard_md5;

        public Builder creative_type(Integer creative_type) {
            this.creative_type = creative_type;
            return this;
        }

        public Builder interaction_type(Integer interaction_type) {
            this.interaction_type = interaction_type;
            return this;
        }

        public Builder sub_interaction_type(Integer sub_interaction_type) {
            this.sub_interaction_type = sub_interaction_type;
            return this;
        }

        public Builder landing_page(String landing_page) {
            this.landing_page = landing_page;
            return this;
        }

        public Builder image_src(String image_src) {
            this.image_src = image_src;
            return this;
        }

        public Builder video_url(String video_url) {
            this.video_url = video_url;
            return this;
        }

        public Builder html_url(String html_url) {
            this.html_url = html_url;
            return this;
        }

        public Builder html_snippet(ByteString html_snippet) {
            this.html_snippet = html_snippet;
            return this;
        }

        public Builder endcard_url(String endcard_url) {
            this.endcard_url = endcard_url;
            return this;
        }

        public Builder endcard_md5(String endcard_md5) {
            this.endcard_md5 = endcard_md5;
            return this;
        }

        @Override
        public MaterialMeta build() {
            return new MaterialMeta(creative_type, interaction_type, sub_interaction_type, landing_page, image_src, video_url, html_url, html_snippet, endcard_url, endcard_md5, buildUnknownFields());
        }
    }
}

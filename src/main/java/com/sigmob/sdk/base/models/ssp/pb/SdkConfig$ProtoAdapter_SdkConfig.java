/*
 * Reads and writes SdkConfig in protobuf wire format with Wire. Tags 1, 4, 5 and 8 are nested
 * messages handled by their own ADAPTER, tags 2, 3, 7, 10 and 11 are UINT32, and tags 6 and 9 are
 * BOOL. decode pushes each field into a fresh SdkConfig$Builder and builds the message at the end.
 * encode writes the tags in ascending order followed by the saved unknown bytes, and redact strips
 * unknown fields from this message and from each non-null nested message.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class SdkConfig$ProtoAdapter_SdkConfig extends ProtoAdapter<SdkConfig> {
    public SdkConfig$ProtoAdapter_SdkConfig() {
        super(FieldEncoding.LENGTH_DELIMITED, SdkConfig.class);
    }

    public int encodedSize(SdkConfig value) {
        // Sums the bytes that encode writes, so a field added to or removed from encode must
        // change here too; null fields count as zero.
        return CommonEndpointsConfig.ADAPTER.encodedSizeWithTag(1, value.endpoints) + UINT32.encodedSizeWithTag(2, value.configRefresh) + UINT32.encodedSizeWithTag(3, value.appOrientation) + RvConfig.ADAPTER.encodedSizeWithTag(4, value.rv) + SplashConfig.ADAPTER.encodedSizeWithTag(5, value.splash) + BOOL.encodedSizeWithTag(6, value.disableUpAppInfo) + UINT32.encodedSizeWithTag(7, value.report_log) + AntiFraudLogConfig.ADAPTER.encodedSizeWithTag(8, value.anti_fraud_log) + BOOL.encodedSizeWithTag(9, value.is_gdpr_region) + UINT32.encodedSizeWithTag(10, value.tracking_expiration_time) + UINT32.encodedSizeWithTag(11, value.tracking_retry_interval) + value.unknownFields().size();
    }

    public void encode(ProtoWriter writer, SdkConfig value) throws IOException {
        CommonEndpointsConfig.ADAPTER.encodeWithTag(writer, 1, value.endpoints);
        UINT32.encodeWithTag(writer, 2, value.configRefresh);
        UINT32.encodeWithTag(writer, 3, value.appOrientation);
        RvConfig.ADAPTER.encodeWithTag(writer, 4, value.rv);
        SplashConfig.ADAPTER.encodeWithTag(writer, 5, value.splash);
        BOOL.encodeWithTag(writer, 6, value.disableUpAppInfo);
        UINT32.encodeWithTag(writer, 7, value.report_log);
        AntiFraudLogConfig.ADAPTER.encodeWithTag(writer, 8, value.anti_fraud_log);
        BOOL.encodeWithTag(writer, 9, value.is_gdpr_region);
        UINT32.encodeWithTag(writer, 10, value.tracking_expiration_time);
        UINT32.encodeWithTag(writer, 11, value.tracking_retry_interval);
        // Unknown fields captured during decode are written last, after every known tag.
        writer.writeBytes(value.unknownFields());
    }

    public SdkConfig decode(ProtoReader reader) throws IOException {
        SdkConfig$Builder builder = new SdkConfig$Builder();
        long token = reader.beginMessage();

        while (true) {
            // nextTag returns -1 once this message's bytes are used up, and the token from
            // beginMessage must then be passed to endMessage.
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            // A tag that appears twice replaces the earlier value in the builder, so the last
            // occurrence on the wire wins.
            switch (tag) {
                case 1:
                    builder.endpoints(CommonEndpointsConfig.ADAPTER.decode(reader));
                    break;
                case 2:
                    // UINT32 comes back as a Java int, so a wire value above 2147483647 reads as
                    // negative; for example, 4294967295 becomes -1.
                    builder.configRefresh(UINT32.decode(reader));
                    break;
                case 3:
                    builder.appOrientation(UINT32.decode(reader));
                    break;
                case 4:
                    builder.rv(RvConfig.ADAPTER.decode(reader));
                    break;
                case 5:
                    builder.splash(SplashConfig.ADAPTER.decode(reader));
                    break;
                case 6:
                    builder.disableUpAppInfo(BOOL.decode(reader));
                    break;
                case 7:
                    builder.report_log(UINT32.decode(reader));
                    break;
                case 8:
                    builder.anti_fraud_log(AntiFraudLogConfig.ADAPTER.decode(reader));
                    break;
                case 9:
                    builder.is_gdpr_region(BOOL.decode(reader));
                    break;
                case 10:
                    builder.tracking_expiration_time(UINT32.decode(reader));
                    break;
                case 11:
                    builder.tracking_retry_interval(UINT32.decode(reader));
                    break;
                default:
                    // Tags outside 1 to 11 are read with the raw adapter for their wire type and
                    // stored as unknown fields, which encode later writes back unchanged.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
    }

    public SdkConfig redact(SdkConfig value) {
        // newBuilder copies every field and the unknown fields; below, only the nested messages
        // and the unknown fields change, and scalar fields pass through as they are.
        SdkConfig$Builder builder = value.newBuilder();
        if (builder.endpoints != null) {
            builder.endpoints = CommonEndpointsConfig.ADAPTER.redact(builder.endpoints);
        }

        if (builder.rv != null) {
            builder.rv = RvConfig.ADAPTER.redact(builder.rv);
        }

        if (builder.splash != null) {
            builder.splash = SplashConfig.ADAPTER.redact(builder.splash);
        }

        if (builder.anti_fraud_log != null) {
            builder.anti_fraud_log = AntiFraudLogConfig.ADAPTER.redact(builder.anti_fraud_log);
        }

        // Removes the unknown fields copied by newBuilder, so the redacted copy carries only the
        // modeled tags.
        builder.clearUnknownFields();
        return builder.build();
    }
}

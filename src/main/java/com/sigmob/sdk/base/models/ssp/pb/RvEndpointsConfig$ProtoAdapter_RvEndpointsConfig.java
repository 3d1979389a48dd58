/*
 * Converts RvEndpointsConfig to and from protobuf wire bytes with Wire, where ads is string tag 1
 * and strategy is string tag 2. encode writes the known fields and then the raw unknown-field
 * bytes. decode fills a builder tag by tag, and redact returns a copy without unknown fields.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

final class RvEndpointsConfig$ProtoAdapter_RvEndpointsConfig extends ProtoAdapter<RvEndpointsConfig> {
    public RvEndpointsConfig$ProtoAdapter_RvEndpointsConfig() {
        super(FieldEncoding.LENGTH_DELIMITED, RvEndpointsConfig.class);
    }

    public int encodedSize(RvEndpointsConfig value) {
        // Must match what encode writes byte for byte, so a tag added to encode must be counted
        // here too; a null field adds zero bytes because Wire skips it.
        return STRING.encodedSizeWithTag(1, value.ads) + STRING.encodedSizeWithTag(2, value.strategy) + value.unknownFields().size();
    }

    public void encode(ProtoWriter writer, RvEndpointsConfig value) throws IOException {
        STRING.encodeWithTag(writer, 1, value.ads);
        STRING.encodeWithTag(writer, 2, value.strategy);
        writer.writeBytes(value.unknownFields());
    }

    public RvEndpointsConfig decode(ProtoReader reader) throws IOException {
        RvEndpointsConfig$Builder builder = new RvEndpointsConfig$Builder();
        long token = reader.beginMessage();

        while (true) {
            int tag = reader.nextTag();
            // A tag of -1 marks the end of this message, and endMessage must get the token from
            // beginMessage before the builder is built.
            if (tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            switch (tag) {
                case 1:
                    builder.ads(STRING.decode(reader));
                    break;
                case 2:
                    builder.strategy(STRING.decode(reader));
                    break;
                // Unrecognized tags are kept as unknown fields so re-encoding does not drop them,
                // though encode then writes them after tags 1 and 2.
                default:
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
            }
        }
    }

    public RvEndpointsConfig redact(RvEndpointsConfig value) {
        RvEndpointsConfig$Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}

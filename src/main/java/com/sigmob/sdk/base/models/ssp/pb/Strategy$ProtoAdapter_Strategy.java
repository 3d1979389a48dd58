/*
 * Converts Strategy to and from protobuf wire format. Tag 1 is name, tag 2 is a string-to-string
 * map, tag 3 is adapter, and unrecognised fields follow as raw bytes. Decoding goes through
 * Strategy$Builder, and redaction strips only the unknown fields.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.Map;

final class Strategy$ProtoAdapter_Strategy extends ProtoAdapter<Strategy> {
   /**
    * Wire's map adapter writes each entry as its own length-delimited record under the field tag.
    * This one instance serves encodedSize, encode and decode.
    */
   private final ProtoAdapter<Map<String, String>> options = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

   public Strategy$ProtoAdapter_Strategy() {
      super(FieldEncoding.LENGTH_DELIMITED, Strategy.class);
   }

   @Override
   public int encodedSize(Strategy value) {
      // Covers the same fields, with the same tags, as encode, so the size agrees with the bytes
      // actually written.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) + this.options.encodedSizeWithTag(2, value.options) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.adapter) + value.unknownFields().size();
   }

   @Override
   public void encode(ProtoWriter writer, Strategy value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
      this.options.encodeWithTag(writer, 2, value.options);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.adapter);
      // Appending unknown fields unchanged lets data from unrecognised tags survive a
      // decode-then-encode round trip.
      writer.writeBytes(value.unknownFields());
   }

   @Override
   public Strategy decode(ProtoReader reader) throws IOException {
      Strategy$Builder builder = new Strategy$Builder();
      long token = reader.beginMessage();

      while(true) {
         int tag;
         do {
            // nextTag returns -1 once this message's bytes are used up. endMessage(token) then
            // closes the scope opened by beginMessage, and only after that is the builder turned
            // into a Strategy.
            if((tag = reader.nextTag()) == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            switch(tag) {
            case 1:
               builder.name(ProtoAdapter.STRING.decode(reader));
               break;
            case 2:
               // Every tag-2 record is merged into the same map with putAll, so entries from
               // repeated records accumulate. A key that appears twice keeps the later value.
               builder.options.putAll(this.options.decode(reader));
               break;
            case 3:
               builder.adapter(ProtoAdapter.STRING.decode(reader));
               break;
            default:
               // An unrecognised tag is read with the raw adapter for its wire encoding and kept
               // in the builder, so it is re-emitted on encode.
               FieldEncoding fieldEncoding = reader.peekFieldEncoding();
               Object value = fieldEncoding.rawProtoAdapter().decode(reader);
               builder.addUnknownField(tag, fieldEncoding, value);
            }
         } while(true);
      }
   }

   @Override
   public Strategy redact(Strategy value) {
      // No field here is redacted, so the result differs from the input only by having no unknown
      // fields.
      Strategy$Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
   }
}

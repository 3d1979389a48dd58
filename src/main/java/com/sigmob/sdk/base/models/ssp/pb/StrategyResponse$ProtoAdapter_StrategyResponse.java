/*
 * Converts StrategyResponse to and from protobuf wire format. Tag 1 is code as uint32, 2 is
 * error_message, 3 is repeated Strategy, 4 is uid, and 5 is repeated AdSlot, with raw unknown
 * bytes last. Nested messages are delegated to Strategy.ADAPTER and AdSlot.ADAPTER. Decoding fills
 * a StrategyResponse$Builder, and redaction recurses into both lists.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class StrategyResponse$ProtoAdapter_StrategyResponse extends ProtoAdapter<StrategyResponse> {
   public StrategyResponse$ProtoAdapter_StrategyResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, StrategyResponse.class);
   }

   @Override
   public int encodedSize(StrategyResponse value) {
      // The repeated adapters count every list element as its own tagged, length-prefixed record.
      // An empty list adds nothing.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.code) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.error_message) + Strategy.ADAPTER.asRepeated().encodedSizeWithTag(3, value.strategy) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.uid) + AdSlot.ADAPTER.asRepeated().encodedSizeWithTag(5, value.slots) + value.unknownFields().size();
   }

   @Override
   public void encode(ProtoWriter writer, StrategyResponse value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.code);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.error_message);
      // Each strategy is written as a separate tag-3 record, in list order.
      Strategy.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.strategy);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.uid);
      AdSlot.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.slots);
      // Unknown fields are written last, after all known fields.
      writer.writeBytes(value.unknownFields());
   }

   @Override
   public StrategyResponse decode(ProtoReader reader) throws IOException {
      StrategyResponse$Builder builder = new StrategyResponse$Builder();
      long token = reader.beginMessage();

      while(true) {
         int tag;
         do {
            // -1 from nextTag marks the end of this message. The reader's scope is closed before
            // the builder is turned into a response.
            if((tag = reader.nextTag()) == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            switch(tag) {
            case 1:
               builder.code(ProtoAdapter.UINT32.decode(reader));
               break;
            case 2:
               builder.error_message(ProtoAdapter.STRING.decode(reader));
               break;
            case 3:
               // Each tag-3 record holds exactly one Strategy, so elements are appended in wire
               // order. Three tag-3 records give a list of three.
               builder.strategy.add(Strategy.ADAPTER.decode(reader));
               break;
            case 4:
               builder.uid(ProtoAdapter.STRING.decode(reader));
               break;
            case 5:
               // Slots are collected the same way, one AdSlot per tag-5 record.
               builder.slots.add(AdSlot.ADAPTER.decode(reader));
               break;
            default:
               // Unrecognised tags are read with the raw adapter for their encoding and kept, so
               // they are written back out on encode.
               FieldEncoding fieldEncoding = reader.peekFieldEncoding();
               Object value = fieldEncoding.rawProtoAdapter().decode(reader);
               builder.addUnknownField(tag, fieldEncoding, value);
            }
         } while(true);
      }
   }

   @Override
   public StrategyResponse redact(StrategyResponse value) {
      StrategyResponse$Builder builder = value.newBuilder();
      // Each element in the builder's lists is replaced with its adapter's redacted form. For
      // strategies, this drops the unknown fields of every nested Strategy too.
      Internal.redactElements(builder.strategy, Strategy.ADAPTER);
      Internal.redactElements(builder.slots, AdSlot.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
   }
}

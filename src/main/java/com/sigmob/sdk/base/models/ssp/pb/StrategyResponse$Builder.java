/*
 * Mutable builder for StrategyResponse. The decoder appends each strategy and ad slot to its lists
 * one at a time, while the setters replace whole values. build passes everything, plus the
 * collected unknown fields, to the constructor, which freezes the lists.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class StrategyResponse$Builder extends Message.Builder<StrategyResponse, StrategyResponse$Builder> {
   /**
    * Starts from the default code 0 and empty strings, so a message with no fields set builds with
    * code 0.
    */
   public Integer code = StrategyResponse.DEFAULT_CODE;
   public String error_message = "";
   public List<Strategy> strategy;
   public String uid = "";
   public List<AdSlot> slots;

   public StrategyResponse$Builder() {
      // Both lists exist from construction, so decode can append elements without null checks.
      this.strategy = Internal.newMutableList();
      this.slots = Internal.newMutableList();
   }

   public StrategyResponse$Builder code(Integer code) {
      this.code = code;
      return this;
   }

   public StrategyResponse$Builder error_message(String error_message) {
      this.error_message = error_message;
      return this;
   }

   public StrategyResponse$Builder strategy(List<Strategy> strategy) {
      // Null elements are rejected. The list is kept by reference, and build copies it, so later
      // changes to it do not reach a message that is already built.
      Internal.checkElementsNotNull(strategy);
      this.strategy = strategy;
      return this;
   }

   public StrategyResponse$Builder uid(String uid) {
      this.uid = uid;
      return this;
   }

   public StrategyResponse$Builder slots(List<AdSlot> slots) {
      Internal.checkElementsNotNull(slots);
      this.slots = slots;
      return this;
   }

   @Override
   public StrategyResponse build() {
      return new StrategyResponse(this.code, this.error_message, this.strategy, this.uid, this.slots, super.buildUnknownFields());
   }
}

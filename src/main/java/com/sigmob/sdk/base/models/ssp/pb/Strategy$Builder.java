/*
 * Mutable builder that collects a strategy's name, option map and adapter before producing an
 * immutable Strategy. The decoder fills it one field at a time, and Strategy.newBuilder seeds it
 * from an existing message.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.HashMap;
import java.util.Map;

public final class Strategy$Builder extends Message.Builder<Strategy, Strategy$Builder> {
   public String name = "";
   public Map<String, String> options = new HashMap<>();
   public String adapter = "";

   public Strategy$Builder() {
      // Replaces the HashMap from the field initializer with a Wire mutable map, so the decoder
      // can putAll option entries straight into it.
      this.options = Internal.newMutableMap();
   }

   public Strategy$Builder name(String name) {
      this.name = name;
      return this;
   }

   public Strategy$Builder options(Map<String, String> options) {
      // Null map entries are rejected here. The map is kept by reference until build copies it.
      Internal.checkElementsNotNull(options);
      this.options = options;
      return this;
   }

   public Strategy$Builder adapter(String adapter) {
      this.adapter = adapter;
      return this;
   }

   @Override
   public Strategy build() {
      return new Strategy(this.name, this.options, this.adapter, super.buildUnknownFields());
   }
}

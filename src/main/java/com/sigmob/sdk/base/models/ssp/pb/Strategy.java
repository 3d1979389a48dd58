/*
 * Immutable protobuf message for one strategy: a name, an option map and an adapter string.
 * Instances are built by Strategy$Builder or the constructors and serialized by ADAPTER. CREATOR
 * also routes Android Parcelable support through ADAPTER. equals, hashCode and toString all take
 * the three fields and the unknown-field bytes into account.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.util.Map;

/**
 * 策略
 */
public final class Strategy extends AndroidMessage<Strategy, Strategy$Builder> {
  /**
   * Single shared adapter instance. StrategyResponse's adapter also uses it to read and write
   * nested strategies.
   */
  public static final ProtoAdapter<Strategy> ADAPTER = new Strategy$ProtoAdapter_Strategy();

  /**
   * Parcel writes and reads go through ADAPTER, so a parcelled Strategy carries its protobuf
   * encoding.
   */
  public static final Parcelable.Creator<Strategy> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_ADAPTER = "";

  /**
   * 策略中文名称
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String name;

  /**
   * 策略参数
   */
  @WireField(
      tag = 2,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> options;

  /**
   * 策略SDK包名
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String adapter;

  public Strategy(String name, Map<String, String> options, String adapter) {
    this(name, options, adapter, ByteString.EMPTY);
  }

  public Strategy(String name, Map<String, String> options, String adapter, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.name = name;
    // Stores an immutable copy, so later changes to the caller's or builder's map cannot alter
    // this message.
    this.options = Internal.immutableCopyOf("options", options);
    this.adapter = adapter;
  }

  @Override
  public Strategy$Builder newBuilder() {
    Strategy$Builder builder = new Strategy$Builder();
    builder.name = name;
    // Hands the builder a mutable copy, so edits made through the builder leave this message
    // unchanged.
    builder.options = Internal.copyOf("options", options);
    builder.adapter = adapter;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Strategy)) return false;
    Strategy o = (Strategy) other;
    // name and adapter use the null-tolerant Internal.equals. options is compared directly because
    // the constructor always assigns it a copy.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(name, o.name)
        && options.equals(o.options)
        && Internal.equals(adapter, o.adapter);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
    // hash that really works out to 0 is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + options.hashCode();
      result = result * 37 + (adapter != null ? adapter.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present part is written with a leading ", ". replace(0, 2, ...) turns the first part's
    // prefix into "Strategy{". For example, name "a", empty options and adapter "b" gives
    // "Strategy{name=a, adapter=b}".
    if (name != null) builder.append(", name=").append(name);
    if (!options.isEmpty()) builder.append(", options=").append(options);
    if (adapter != null) builder.append(", adapter=").append(adapter);
    return builder.replace(0, 2, "Strategy{").append('}').toString();
  }
}

/*
 * Immutable protobuf response carrying a status code, an error message, a list of strategies, a
 * tracking uid and a list of ad slots. Instances are built by StrategyResponse$Builder or the
 * constructors and serialized by ADAPTER, which CREATOR also uses for Android Parcelable support.
 * The constructor freezes both lists, and newBuilder hands out mutable copies. equals, hashCode
 * and toString all cover the five fields plus the unknown-field bytes.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.squareup.wire.AndroidMessage;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.util.List;

/**
 * 策略响应中心
 */
public final class StrategyResponse extends AndroidMessage<StrategyResponse, StrategyResponse$Builder> {
  /**
   * Shared adapter used for protobuf encoding and, through CREATOR, for parcelling.
   */
  public static final ProtoAdapter<StrategyResponse> ADAPTER = new StrategyResponse$ProtoAdapter_StrategyResponse();

  public static final Parcelable.Creator<StrategyResponse> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * StrategyResponse$Builder starts its code from this value.
   */
  public static final Integer DEFAULT_CODE = 0;

  public static final String DEFAULT_ERROR_MESSAGE = "";

  public static final String DEFAULT_UID = "";

  /**
   * 响应码，0表示成功，不为0的都失败
   * 200 为旧版本数据
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer code;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String error_message;

  /**
   * code非0时，没有此返回列表
   */
  @WireField(
      tag = 3,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.Strategy#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Strategy> strategy;

  /**
   * 函数id，追踪日志使用
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uid;

  /**
   * 每个需要展示的广告位下返回一些广告列表
   */
  @WireField(
      tag = 5,
      adapter = "com.sigmob.sdk.base.models.sigdsp.pb.AdSlot#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<AdSlot> slots;

  public StrategyResponse(Integer code, String error_message, List<Strategy> strategy, String uid,
                          List<AdSlot> slots) {
    // Responses built directly carry no unknown fields.
    this(code, error_message, strategy, uid, slots, ByteString.EMPTY);
  }

  public StrategyResponse(Integer code, String error_message, List<Strategy> strategy, String uid,
                          List<AdSlot> slots, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.code = code;
    this.error_message = error_message;
    // Both lists are stored as immutable copies, so the builder's lists can be changed afterwards
    // without affecting this message.
    this.strategy = Internal.immutableCopyOf("strategy", strategy);
    this.uid = uid;
    this.slots = Internal.immutableCopyOf("slots", slots);
  }

  @Override
  public StrategyResponse$Builder newBuilder() {
    StrategyResponse$Builder builder = new StrategyResponse$Builder();
    builder.code = code;
    builder.error_message = error_message;
    // The builder gets mutable list copies. Appending to them through the builder does not change
    // this message.
    builder.strategy = Internal.copyOf("strategy", strategy);
    builder.uid = uid;
    builder.slots = Internal.copyOf("slots", slots);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StrategyResponse)) return false;
    StrategyResponse o = (StrategyResponse) other;
    // The lists are compared with List.equals, so two responses holding the same strategies in a
    // different order are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(code, o.code)
        && Internal.equals(error_message, o.error_message)
        && strategy.equals(o.strategy)
        && Internal.equals(uid, o.uid)
        && slots.equals(o.slots);
  }

  @Override
  public int hashCode() {
    // The cached hash starts from the unknown-field hash and folds in each field in order as
    // result * 37 + fieldHash. A null field adds 0. For example, code 0 has hash 0, so that step
    // only multiplies by 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (code != null ? code.hashCode() : 0);
      result = result * 37 + (error_message != null ? error_message.hashCode() : 0);
      result = result * 37 + strategy.hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + slots.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Lists appear only when non-empty, and strings whenever they are non-null. For example, code
    // 0, error_message "", uid "x" and empty lists give "StrategyResponse{code=0, error_message=,
    // uid=x}".
    if (code != null) builder.append(", code=").append(code);
    if (error_message != null) builder.append(", error_message=").append(error_message);
    if (!strategy.isEmpty()) builder.append(", strategy=").append(strategy);
    if (uid != null) builder.append(", uid=").append(uid);
    if (!slots.isEmpty()) builder.append(", slots=").append(slots);
    return builder.replace(0, 2, "StrategyResponse{").append('}').toString();
  }
}

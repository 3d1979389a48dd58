/*
 * Immutable protobuf message for SDK settings: nested endpoint, rv, splash and anti-fraud log
 * messages plus integer and boolean options, each bound to a wire tag by its WireField annotation.
 * ADAPTER handles the wire format, and CREATOR reuses it for Android parceling. Values enter
 * through the constructors or through SdkConfig$Builder, which starts from the DEFAULT_ constants,
 * and newBuilder copies them back out for changes. equals, hashCode and toString each walk the
 * same eleven fields plus the unknown fields, so a new field must be added to all three, to the
 * builder and to the adapter.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

public final class SdkConfig extends AndroidMessage<SdkConfig, SdkConfig$Builder> {
    /**
     * Must be declared before CREATOR, which reads it: static fields initialize in textual order,
     * so swapping the two lines would pass null to newCreator.
     */
    public static final ProtoAdapter<SdkConfig> ADAPTER = new SdkConfig$ProtoAdapter_SdkConfig();
    public static final Parcelable.Creator<SdkConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);
    /**
     * These are starting values for the builder only; the constructors apply none of them, so a
     * field passed as null stays null.
     */
    public static final Integer DEFAULT_CONFIGREFRESH = 0;
    public static final Integer DEFAULT_APPORIENTATION = 0;
    public static final Boolean DEFAULT_DISABLEUPAPPINFO = false;

    public static final Integer DEFAULT_REPORT_LOG = 0;
    public static final Boolean DEFAULT_IS_GDPR_REGION = false;
    /**
     * These two are the only defaults that are not zero or false, so a message decoded without
     * tags 10 or 11 still holds 86400 and 180.
     */
    public static final Integer DEFAULT_TRACKING_EXPIRATION_TIME = 86400;
    public static final Integer DEFAULT_TRACKING_RETRY_INTERVAL = 180;
    private static final long serialVersionUID = 0L;
    /**
     * Nested message encoded under tag 1 by its own ADAPTER; null means the tag is absent from the
     * encoded bytes.
     */
    @WireField(
            tag = 1,
            adapter = "com.sigmob.sdk.base.models.ssp.pb.CommonEndpointsConfig#ADAPTER"
    )
    public final CommonEndpointsConfig endpoints;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer configRefresh;
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer appOrientation;
    @WireField(
            tag = 4,
            adapter = "com.sigmob.sdk.base.models.ssp.pb.RvConfig#ADAPTER"
    )
    public final RvConfig rv;

    /**
     * 启动开屏配置
     */
    @WireField(
            tag = 5,
            adapter = "com.sigmob.sdk.base.models.ssp.pb.SplashConfig#ADAPTER"
    )
    public final SplashConfig splash;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean disableUpAppInfo;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer report_log;


    @WireField(
            tag = 8,
            adapter = "com.sigmob.sdk.base.models.ssp.pb.AntiFraudLogConfig#ADAPTER"
    )
    public final AntiFraudLogConfig anti_fraud_log;


    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean is_gdpr_region;


    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer tracking_expiration_time;


    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer tracking_retry_interval;


    /**
     * Convenience form for messages without unknown fields; it passes ByteString.EMPTY to the full
     * constructor.
     */
    public SdkConfig(CommonEndpointsConfig endpoints, Integer configRefresh, Integer appOrientation,
                     RvConfig rv, SplashConfig splash, Boolean disableUpAppInfo, Integer report_log,
                     AntiFraudLogConfig anti_fraud_log, Boolean is_gdpr_region,Integer tracking_expiration_time,Integer tracking_retry_interval) {
        this(endpoints, configRefresh, appOrientation, rv, splash, disableUpAppInfo, report_log, anti_fraud_log,
                is_gdpr_region,tracking_expiration_time,tracking_retry_interval,
                ByteString.EMPTY);
    }

    public SdkConfig(CommonEndpointsConfig endpoints, Integer configRefresh, Integer appOrientation, RvConfig rv,
                     SplashConfig splash, Boolean disableUpAppInfo, Integer report_log, AntiFraudLogConfig anti_fraud_log,
                     Boolean is_gdpr_region,Integer tracking_expiration_time,Integer tracking_retry_interval,
                     ByteString unknownFields) {
        // The base class keeps ADAPTER and the unknown-field bytes, which encode writes after the
        // known tags and which equals and hashCode include.
        super(ADAPTER, unknownFields);
        this.endpoints = endpoints;
        this.configRefresh = configRefresh;
        this.appOrientation = appOrientation;
        this.rv = rv;
        this.splash = splash;
        this.disableUpAppInfo = disableUpAppInfo;
        this.report_log = report_log;
        this.anti_fraud_log = anti_fraud_log;
        this.is_gdpr_region = is_gdpr_region;
        this.tracking_expiration_time = tracking_expiration_time;
        this.tracking_retry_interval = tracking_retry_interval;
    }

    @Override
    public SdkConfig$Builder newBuilder() {
        // These copies overwrite the builder's defaults, including with nulls, so the builder
        // mirrors this message exactly.
        SdkConfig$Builder builder = new SdkConfig$Builder();
        builder.endpoints = this.endpoints;
        builder.configRefresh = this.configRefresh;
        builder.appOrientation = this.appOrientation;
        builder.rv = this.rv;
        builder.splash = this.splash;
        builder.disableUpAppInfo = this.disableUpAppInfo;
        builder.report_log = this.report_log;
        builder.anti_fraud_log = this.anti_fraud_log;
        builder.is_gdpr_region = this.is_gdpr_region;
        builder.tracking_expiration_time = this.tracking_expiration_time;
        builder.tracking_retry_interval = this.tracking_retry_interval;
        // Unknown fields are carried over, so build() on an unchanged builder gives a message
        // equal to this one.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof SdkConfig)) {
            return false;
        } else {
            SdkConfig o = (SdkConfig) other;
            // Unknown fields are compared first, then each field with Internal.equals, which
            // counts two nulls as equal. Nested messages are compared through their own equals.
            return this.unknownFields().equals(o.unknownFields()) &&
                    Internal.equals(this.endpoints, o.endpoints) &&
                    Internal.equals(this.configRefresh, o.configRefresh) &&
                    Internal.equals(this.appOrientation, o.appOrientation) &&
                    Internal.equals(this.rv, o.rv) &&
                    Internal.equals(this.splash, o.splash) &&
                    Internal.equals(this.disableUpAppInfo, o.disableUpAppInfo)
                    && Internal.equals(this.report_log, o.report_log)
                    && Internal.equals(this.anti_fraud_log, o.anti_fraud_log)
                    && Internal.equals(this.is_gdpr_region, o.is_gdpr_region)
                    && Internal.equals(this.tracking_expiration_time, o.tracking_expiration_time)
                    && Internal.equals(this.tracking_retry_interval, o.tracking_retry_interval)

                    ;
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // The hash starts from the unknown fields and folds in each field as result * 37 +
            // fieldHash, with null counted as 0. Integer hashes to its own value and Boolean to
            // 1231 or 1237, so configRefresh 5 adds 5 at its step.
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.endpoints != null ? this.endpoints.hashCode() : 0);
            result = result * 37 + (this.configRefresh != null ? this.configRefresh.hashCode() : 0);
            result = result * 37 + (this.appOrientation != null ? this.appOrientation.hashCode() : 0);
            result = result * 37 + (this.rv != null ? this.rv.hashCode() : 0);
            result = result * 37 + (this.splash != null ? this.splash.hashCode() : 0);
            result = result * 37 + (this.disableUpAppInfo != null ? this.disableUpAppInfo.hashCode() : 0);
            result = result * 37 + (this.report_log != null ? this.report_log.hashCode() : 0);
            result = result * 37 + (this.anti_fraud_log != null ? this.anti_fraud_log.hashCode() : 0);
            result = result * 37 + (this.is_gdpr_region != null ? this.is_gdpr_region.hashCode() : 0);
            result = result * 37 + (this.tracking_expiration_time != null ? this.tracking_expiration_time.hashCode() : 0);
            result = result * 37 + (this.tracking_retry_interval != null ? this.tracking_retry_interval.hashCode() : 0);


            // Stored in the base class so later calls skip the work; this holds because every
            // field is final and the hash cannot go stale.
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        // Only non-null fields are listed, in tag order, each prefixed with ", ".
        StringBuilder builder = new StringBuilder();
        if (this.endpoints != null) {
            builder.append(", endpoints=").append(this.endpoints);
        }

        if (this.configRefresh != null) {
            builder.append(", configRefresh=").append(this.configRefresh);
        }

        if (this.appOrientation != null) {
            builder.append(", appOrientation=").append(this.appOrientation);
        }

        if (this.rv != null) {
            builder.append(", rv=").append(this.rv);
        }

        if (this.splash != null) {
            builder.append(", splash=").append(this.splash);
        }

        if (this.disableUpAppInfo != null) {
            builder.append(", disableUpAppInfo=").append(this.disableUpAppInfo);
        }
        if (this.report_log != null) {
            builder.append(", report_log=").append(this.report_log);
        }
        if (this.anti_fraud_log != null) {
            builder.append(", anti_fraud_log=").append(this.anti_fraud_log);
        }
        if (this.is_gdpr_region != null) {
            builder.append(", is_gdpr_region=").append(this.is_gdpr_region);
        }
        if (this.tracking_expiration_time != null) {
            builder.append(", tracking_expiration_time=").append(this.tracking_expiration_time);
        }
        if (this.tracking_retry_interval != null) {
            builder.append(", tracking_retry_interval=").append(this.tracking_retry_interval);
        }


        // The leading ", " of the first listed field is replaced by the prefix, so configRefresh=0
        // alone gives SdkConfig{configRefresh=0}, and with every field null the empty builder
        // gives SdkConfig{}.
        return builder.replace(0, 2, "SdkConfig{").append('}').toString();
    }
}

/*
 * Mutable builder for SdkConfig. Scalar fields start from the SdkConfig DEFAULT_ constants and the
 * four nested message fields start null, so when decode never sees a tag, that field keeps its
 * starting value. Setters overwrite the field and return this for chaining, and build() hands
 * every field plus the collected unknown fields to the full SdkConfig constructor.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import com.squareup.wire.Message;

public final class SdkConfig$Builder extends Message.Builder<SdkConfig, SdkConfig$Builder> {
    /**
     * Stays null unless set, and a null nested message is left out of the encoded bytes entirely.
     */
    public CommonEndpointsConfig endpoints;
    public Integer configRefresh = SdkConfig.DEFAULT_CONFIGREFRESH;
    public Integer appOrientation = SdkConfig.DEFAULT_APPORIENTATION;
    public RvConfig rv;
    public SplashConfig splash;
    public Boolean disableUpAppInfo = SdkConfig.DEFAULT_DISABLEUPAPPINFO;
    public Integer report_log = SdkConfig.DEFAULT_REPORT_LOG;
    public AntiFraudLogConfig anti_fraud_log;
    public Boolean is_gdpr_region = SdkConfig.DEFAULT_IS_GDPR_REGION;
    public Integer tracking_expiration_time = SdkConfig.DEFAULT_TRACKING_EXPIRATION_TIME;
    public Integer tracking_retry_interval = SdkConfig.DEFAULT_TRACKING_RETRY_INTERVAL;
    public SdkConfig$Builder anti_fraud_log(AntiFraudLogConfig anti_fraud_log) {
        this.anti_fraud_log = anti_fraud_log;
        return this;
    }
    public SdkConfig$Builder appOrientation(Integer appOrientation) {
        this.appOrientation = appOrientation;
        return this;
    }

    public SdkConfig build() {
        // Arguments must follow the constructor's parameter order exactly: several parameters
        // share the type Integer or Boolean, so swapping two of them would still compile but would
        // store values in the wrong fields.
        return new SdkConfig(this.endpoints, this.configRefresh, this.appOrientation, this.rv, this.splash, this.disableUpAppInfo, this.report_log, this.anti_fraud_log, this.is_gdpr_region,this.tracking_expiration_time,this.tracking_retry_interval, this.buildUnknownFields());
    }

    public SdkConfig$Builder configRefresh(Integer configRefresh) {
        this.configRefresh = configRefresh;
        return this;
    }

    public SdkConfig$Builder disableUpAppInfo(Boolean disableUpAppInfo) {
        this.disableUpAppInfo = disableUpAppInfo;
        return this;
    }

    public SdkConfig$Builder endpoints(CommonEndpointsConfig endpoints) {
        this.endpoints = endpoints;
        return this;
    }

    public SdkConfig$Builder is_gdpr_region(Boolean is_gdpr_region) {
        this.is_gdpr_region = is_gdpr_region;
        return this;
    }

    public SdkConfig$Builder report_log(Integer report_log) {
        this.report_log = report_log;
        return this;
    }

    public SdkConfig$Builder rv(RvConfig rv) {
        this.rv = rv;
        return this;
    }

    public SdkConfig$Builder splash(SplashConfig splash) {
        this.splash = splash;
        return this;
    }

    public SdkConfig$Builder tracking_expiration_time(Integer tracking_expiration_time) {
        this.tracking_expiration_time = tracking_expiration_time;
        return this;
    }

    public SdkConfig$Builder tracking_retry_interval(Integer tracking_retry_interval) {
        this.tracking_retry_interval = tracking_retry_interval;
        return this;
    }
}

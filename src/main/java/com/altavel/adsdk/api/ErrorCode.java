package com.altavel.adsdk.api;

/**
 * Failure codes the ad listeners receive (getCode) with a readable text (getMessage).
 */
public enum ErrorCode {
    APPID_ERRO("1001", "appid is empty"),
    PARAMETER_ERR_LIMIT("1002", "request parameters error"),
    APP_FREQUENCY_LIMIT("1003", "requests too frequent"),
    REQUEST_STATE_LIMIT("1004", "a request is in progress"),
    NOT_SEND_REQUEST_ONEHOUS_LIMIT("1005", "too many failed requests, wait before the next one"),
    AD_NOT_FOUND("2001", "no ad"),
    FOUND_AD_ERR("2002", "ad response error"),
    DEEPLINK_DROP("2003", "deep link cannot be opened"),
    AD_CONTENT_ERR("2004", "ad has no content"),
    ADROOM_ERR("3001", "ad container is not shown"),
    TRY_EXCEPTION("3002", "exception");

    private final String code;
    private final String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

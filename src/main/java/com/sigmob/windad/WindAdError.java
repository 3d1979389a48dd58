package com.sigmob.windad;

/**
 * Failures the ad listeners receive; toString gives "code: message".
 */
public enum WindAdError {
    ERROR_SIGMOB_REQUEST(600000, "request is null or wrong"),
    ERROR_SIGMOB_NOT_INIT(600001, "WindAds is not started"),
    ERROR_SIGMOB_GDPR_DENIED(600002, "user consent denied"),
    ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY(600003, "placement id is empty"),
    ERROR_SIGMOB_NETWORK(600100, "network error"),
    ERROR_SIGMOB_STRATEGY_EMPTY(600103, "no strategy for the placement"),
    ERROR_SIGMOB_NOT_FOUD_ADAPTER(600104, "no adapter for the strategy"),
    ERROR_SIGMOB_AD_EMPTY(600105, "no ad for the placement"),
    ERROR_SIGMOB_FILE_DOWNLOAD(600106, "ad file download failed"),
    ERROR_SIGMOB_PLAY(600107, "ad cannot be shown");

    private final int code;
    private final String message;

    WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}

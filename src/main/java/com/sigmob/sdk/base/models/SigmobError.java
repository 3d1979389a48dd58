package com.sigmob.sdk.base.models;

/**
 * Failures of the sigmob ads themselves; each has the WindAdError of the same name.
 */
public enum SigmobError {
    ERROR_SIGMOB_NETWORK,
    ERROR_SIGMOB_STRATEGY_EMPTY,
    ERROR_SIGMOB_AD_EMPTY,
    ERROR_SIGMOB_FILE_DOWNLOAD,
    ERROR_SIGMOB_PLAY
}

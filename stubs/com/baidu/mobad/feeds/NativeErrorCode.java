/*
 * Stand-in for the Baidu Mobads SDK's native load error kinds.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    CONFIG_ERROR,
    INTERNAL_ERROR,
    LOAD_AD_FAILED
}

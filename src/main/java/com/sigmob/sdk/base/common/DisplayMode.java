/*
 * Display modes that each carry a fixed int code read through getCode: Button is 1 and FullScreen
 * is 2.
 */
package com.sigmob.sdk.base.common;

/**
 * 显示模式
 *
 */
public enum DisplayMode {
    Button(1),
    FullScreen(2);

    private final int code;

    DisplayMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}

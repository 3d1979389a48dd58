/*
 * Stand-in for the Baidu Mobads SDK's ad view size.
 */
package com.baidu.mobads;

public enum AdSize {
    Banner
}

/*
 * Stand-in for the GDT SDK's setting of when an app download asks the user first.
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}

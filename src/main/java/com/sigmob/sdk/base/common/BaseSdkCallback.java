/*
 * Empty abstract base that implements SdkCallback and adds no members of its own.
 */
package com.sigmob.sdk.base.common;

public abstract class BaseSdkCallback  implements SdkCallback {
}

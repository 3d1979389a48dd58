package com.sigmob.sdk.base.common;

/** Marker of the SDK's callback objects. */
public interface SdkCallback {
}

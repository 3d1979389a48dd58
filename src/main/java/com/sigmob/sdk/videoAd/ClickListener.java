/*
 * Callback that click handling uses to report success or failure.
 */
package com.sigmob.sdk.videoAd;

public interface ClickListener {

    void onSuccess();

    void onFailure();
}

package com.sigmob.sdk.base.common;

import android.content.Context;

import com.sigmob.sdk.base.models.BaseAdUnit;

/** Records what happens while an ad is on screen. */
public interface DisplayEventListener {
    Boolean bind(Context context, BaseAdUnit adUnit);

    Boolean setVideoTime(int time);

    Boolean setForceAndSkipTime(boolean force, int time);

    Boolean recordDisplayEvent(AdEventType eventType, int playTime);

    Boolean onClose();
}

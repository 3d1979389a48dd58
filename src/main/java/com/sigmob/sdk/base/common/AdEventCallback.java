package com.sigmob.sdk.base.common;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.SigmobError;

/** Outcome of loading an ad unit's files, from AdStatusManager. */
public interface AdEventCallback {
    void onSuccess(BaseAdUnit adunit);

    void onFailure(BaseAdUnit adunit, SigmobError error, String message);
}

package com.sigmob.sdk.base.common;

import android.content.Context;

import com.sigmob.sdk.base.models.BaseAdUnit;

/** Reports the shown ad's start, click, close and skip. */
public abstract class BaseAdPresenter {
    protected BaseAdUnit adUnit;

    public void init(BaseAdUnit baseAdUnit) {
        this.adUnit = baseAdUnit;
    }

    public abstract void handleAdStart(Context context, int index, BaseAdUnit adUnit);

    public abstract void handleAdClick(Context context, int index, BaseAdUnit adUnit);

    public abstract void handleAdClose(Context context, int index, BaseAdUnit adUnit);

    public abstract void handleAdSkip(Context context, int index, BaseAdUnit adUnit);
}

/*
 * Base container for splash creative content, with a factory that picks a video or an image
 * subclass from the material's creative type.
 */
package com.sigmob.sdk.splash;

import android.content.Context;
import android.widget.RelativeLayout;

import com.sigmob.sdk.base.common.CreativeType;
import com.sigmob.sdk.base.models.BaseAdUnit;

class SplashAdContentView extends RelativeLayout {

    public long loadTime;
    protected int duration;


    public SplashAdContentView(Context context) {
        super(context);
    }


    public static SplashAdContentView createContentView(Context context, final BaseAdUnit baseAdUnit) {

        // A missing creative type returns null, so callers must handle a null view.
        if (baseAdUnit.getMaterial().creative_type == null) {
            return null;
        }

        // Only the splash video type gets the video view; any other non-null type falls back to
        // the image view.
        if (baseAdUnit.getMaterial().creative_type.intValue() == CreativeType.CreativeTypeSplashVideo.getValue()) {
            return new SplashAdVideoContentView(context, baseAdUnit);
        } else {
            return new SplashAdImageContentView(context);
        }

    }

    /**
     * The base version shows nothing and reports failure; subclasses override it to render their
     * content.
     */
    public boolean showContent(final BaseAdUnit baseAdUnit) {
        return false;
    }

    public int getDuration() {
        return duration;
    }
}

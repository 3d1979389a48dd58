package com.valretix.platform.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Holds a feed ad's media view; its description is the image url that stands for it. */
public class FeedAdLayout extends FrameLayout {
    public FeedAdLayout(Context context) {
        super(context);
    }

    public void setHolderImageUrl(String url) {
        setContentDescription(url);
    }


    /** Shows the network's ad view in place of the previous one. */
    public void updateAdView(View adView) {
        removeAllViews();
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

package com.valretix.adx.api.nativead;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** One loaded ADX native ad. */
public interface NativeAdData {
    void bindAdToView(ViewGroup adContainer, List<View> clickViews, List<View> creativeViews,
                      NativeAdInteractionListener listener);

    String getActionText();

    Bitmap getAdLogo();

    int getAdType();

    String getDescription();

    String getIconUrl();

    String getImageUrl();

    List<String> getImageUrlList();

    String getTitle();
}

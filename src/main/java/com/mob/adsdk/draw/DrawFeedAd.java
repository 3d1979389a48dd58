/*
 * A loaded draw ad as delivered to DrawAdListener. The host reads its display data and view, then
 * registers its own container, click views and creative views so that clicks reach an
 * AdInteractionListener. It can also tune video playback and receive video click and retry events
 * through the nested DrawVideoListener.
 */
package com.mob.adsdk.draw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.utils.ClassKeeper;

import java.util.List;

public interface DrawFeedAd extends ClassKeeper {

    String getTitle();

    String getButtonText();


    String getIconImageUrl();

    View getAdView();

    void setActivityForDownloadApp(Activity activity);

    void registerViewForInteraction(ViewGroup container,
                                    List<View> clickViews,
                                    List<View> creativeViews,
                                    AdInteractionListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setPauseIcon(Bitmap bitmap, int iconSize);

    void setDrawVideoListener(DrawVideoListener listener);

    Bitmap getAdLogo();

    public interface DrawVideoListener extends ClassKeeper {

        void onClick();

        void onClickRetry();
    }
}

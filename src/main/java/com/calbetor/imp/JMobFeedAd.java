package com.calbetor.imp;

import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.calbetor.widget.MonitorView;

import java.util.ArrayList;

/**
 * One feed ad as the host shows it. getAdView() is the view to put into the ad's item: it
 * reports the impression and takes the clicks. getAdType(): 1 one image, 2 three images, 3 video.
 */
public interface JMobFeedAd {
    String getAdTitle();

    String getAdDescription();

    String getAdIconUrl();

    String getAdUrl();

    ArrayList<String> getAdUrls();

    int getAdType();

    MonitorView getAdView();

    JMobVideoPlayer getAdVideoPlayer();
}

package com.calbetor.imp;

import com.calbetor.video.jmvideoplay.JMobVideoPlayer;

/** A feed ad with a video: its player view. */
public interface JMobFeedVideoAd {
    JMobVideoPlayer getAdVideoPlayer();
}

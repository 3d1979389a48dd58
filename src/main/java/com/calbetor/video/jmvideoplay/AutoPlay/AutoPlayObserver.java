/*
 * Player view contract that AutoPlayManager polls for visibility, visible height and play state,
 * and that it calls to start play.
 */
package com.calbetor.video.jmvideoplay.AutoPlay;

import com.calbetor.video.jmvideoplay.JMobVideoPlayer;

public interface AutoPlayObserver {

    Boolean isShow();

    void play(Boolean isAutoPlay);

    int getShowHight();

    int getPlayState();

    JMobVideoPlayer getJMobVideoPlayer();
}

package com.calbetor.video.jmvideoplay;

/** Told of each user action on the playing video (Jmvd.onEvent types). */
public interface JMUserAction {
    void onEvent(int type, Object url, int screen);
}

package com.calbetor.video.jmvideoplay;

/**
 * How a feed video shows its ad texts: AROUND puts title and description around the video, COVER
 * lays only the logo over it.
 */
public enum JMobVideoNativeMode {
    VIDEO_TYPE_AROUND,
    VIDEO_TYPE_COVER
}

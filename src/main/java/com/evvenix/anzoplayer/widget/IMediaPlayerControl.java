package com.evvenix.anzoplayer.widget;

/**
 * What the media controllers drive: a video view. Times are in milliseconds.
 */
public interface IMediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    void seekTo(long pos);

    long getDuration();

    long getCurrentPosition();

    /**
     * How far the stream is buffered, as a position in milliseconds.
     */
    long getBufferCacheSize();
}

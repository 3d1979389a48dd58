package com.vallenix.m3u8.builder;

/**
 * Told when YoukuM3U8Builder.asyncHandle has finished, on its worker thread; getLocalUri then
 * gives the playlist to play.
 */
public interface M3U8BuilderListener {
    void onBuildCompleted();
}

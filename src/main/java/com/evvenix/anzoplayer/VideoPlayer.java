package com.evvenix.anzoplayer;

/**
 * The player's name in its log lines (VideoPlayerSmall.TAG).
 */
public class VideoPlayer {
}

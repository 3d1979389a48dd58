/*
 * Receives a video ad's ready, start, progress, complete, close and failure events.
 */
package com.altavel.adsdk;

public interface VideoAdListener {
    void onVideoAdClose();

    void onVideoAdComplete();

    void onVideoAdFailed(String message);

    void onVideoAdProgress(int current, int total);

    void onVideoAdReady();

    void onVideoAdStart();
}

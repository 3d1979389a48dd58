package com.altavel.adsdk.video;

import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the listeners the play position in whole seconds once a second, on the main thread, until
 * quit().
 */
public class VideoProgressThread extends Thread {
    private final Player player;
    private final List<VideoPlayerListener> callbacks;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running = true;

    public VideoProgressThread(Player player, List<VideoPlayerListener> callbacks) {
        this.player = player;
        this.callbacks = callbacks;
    }

    public void quit() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    VideoView view = player.getVideoView();
                    int current = view.getCurrentPosition() / 1000, total = view.getDuration() / 1000;
                    List<VideoPlayerListener> copy;
                    synchronized (callbacks) {
                        copy = new ArrayList<>(callbacks);
                    }
                    for (VideoPlayerListener l : copy) l.onVideoProgress(player, current, total);
                }
            });
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

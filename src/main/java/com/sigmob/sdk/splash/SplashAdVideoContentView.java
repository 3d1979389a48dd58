package com.sigmob.sdk.splash;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.sigmob.sdk.base.common.BaseBroadcastReceiver;
import com.sigmob.sdk.base.models.BaseAdUnit;

import java.io.File;

/**
 * Plays a splash video full-screen; it counts as shown when playback starts and finishes the
 * splash when it ends.
 */
class SplashAdVideoContentView extends SplashAdContentView {
    private final VideoView videoView;

    SplashAdVideoContentView(Context context, BaseAdUnit baseAdUnit) {
        super(context);
        videoView = new VideoView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(videoView, params);
    }

    @Override
    public boolean showContent(BaseAdUnit baseAdUnit) {
        String path = baseAdUnit.getSplashFilePath();
        if (!new File(path).exists()) return false;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = videoView.getDuration() / 1000;
                BaseBroadcastReceiver.broadcastAction(getContext(), loadTime, SplashAdBroadcastReceiver.ACTION_SHOW);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                BaseBroadcastReceiver.broadcastAction(getContext(), loadTime, SplashAdBroadcastReceiver.ACTION_FINISH);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                BaseBroadcastReceiver.broadcastAction(getContext(), loadTime, SplashAdBroadcastReceiver.ACTION_FINISH);
                return true;
            }
        });
        videoView.setVideoPath(path);
        videoView.start();
        return true;
    }
}

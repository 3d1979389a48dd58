/*
 * Compound view that plays one short video over a cover image, with a play button and a loading
 * indicator. Before the first play, the play button only notifies PlayRequestListener and does not
 * start playback itself. After play(), tapping the video pauses it and the button resumes it. Two
 * handlers, created on the thread that builds the view, defer work: one seeks to the saved
 * position shortly after start, the other polls until playback runs and then hides the loading
 * view. onPause and onResume must be forwarded by the host; they save the position and decide
 * whether to replay, while completion calls reset.
 */
package com.evvenix.corelib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.VideoController;
import com.evvenix.AppConstants;
import com.evvenix.corelib.ResourceIds;
import com.nostra13.universalimageloader.core.ImageLoader;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 短视频播放view
 */
public class ShortVideoView extends RelativeLayout implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener {

    public interface PlayRequestListener {
        void onPlayRequested();
    }


    private static final int BUFFER_SIZE = 1024 * 256;
    private static final int MSG_SEEK = 100;
    private static final int MSG_HIDE_LOADING = 101;
    /**
     * Polling interval used by hideLoadingHandler while it waits for playback to begin.
     */
    private static final long HIDE_DELAY_MS = 500;

    private Context context = null;
    private IjkVideoView videoView;
    private LinearLayout loadingView;
    private ImageView coverView;
    private ImageView playButton;

    private PlayRequestListener playListener = null;
    private String videoUrl = null;
    private long seekPosition = 0;
    /**
     * True from play() until reset or onResume. It decides whether the play button resumes
     * playback or asks the listener.
     */
    private boolean started = false;
    /**
     * Written by onPause and read by onResume to decide whether to call play() again.
     */
    private boolean wasPlayingBeforePause = false;
    /**
     * Set when a buffering start paused playback. Buffering end restarts only in that case, and
     * onPause counts it as playing.
     */
    private boolean pausedForBuffering = false;


    private Handler hideLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once playing, it hides the loading view and clears pending polls. Otherwise it
            // reschedules itself every 500 ms, looping until playback starts or onPause removes
            // the message.
            if (videoView != null && videoView.isPlaying()) {
                hideLoadingHandler.removeMessages(MSG_HIDE_LOADING);
                loadingView.setVisibility(View.GONE);
            } else {
                hideLoadingHandler.sendMessageDelayed(hideLoadingHandler.obtainMessage(MSG_HIDE_LOADING), HIDE_DELAY_MS);
            }
        }
    };

    private Handler seekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEEK:
                    // Only positive positions seek. After reset the position is 0, so a fresh play
                    // starts at the beginning.
                    if (seekPosition > 0) {
                        try {
                            videoView.seekTo((int) seekPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };


    public ShortVideoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    public ShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    public void setPlayListener(PlayRequestListener listener) {
        this.playListener = listener;
    }


    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.widget_short_video, this);
        videoView = (IjkVideoView) findViewById(ResourceIds.IdRes.buffer);
        loadingView = (LinearLayout) findViewById(ResourceIds.IdRes.loading);
        coverView = (ImageView) findViewById(ResourceIds.IdRes.cover);
        playButton = (ImageView) findViewById(ResourceIds.IdRes.playBtn);
        videoView.setLooping(false);
        videoView.setMediaController(new VideoController(getContext()));
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video only pauses it when playing, and then shows the play button
                // for resuming.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After play() the button resumes the paused video. Before that, it hands the
                // request to the listener.
                if (started) {
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                } else {
                    if (playListener != null) {
                        playListener.onPlayRequested();
                    }
                }
            }
        });
    }


    public void showCover(String url) {
        coverView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(url, coverView, AppConstants.DISPLAY_OPTIONS);
    }


    public void play() {
        if (!TextUtils.isEmpty(videoUrl)) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            // Set before starting, so the play button resumes rather than calling the listener
            // again.
            started = true;
            videoView.setVideoPath(videoUrl);
            videoView.start();
            videoView.requestFocus();
            videoView.hideMediaController();
            // Deferred by 100 ms to seekHandler. With a saved position of 12000 ms, playback
            // resumes via seekTo(12000).
            seekHandler.sendEmptyMessageDelayed(MSG_SEEK, 100);
            coverView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // Starts the polling loop at once. The loading view stays visible until isPlaying
            // reports true.
            hideLoadingHandler.sendEmptyMessage(MSG_HIDE_LOADING);
        }
    }


    public void reset() {
        videoView.stopPlayback();
        coverView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // Clearing the position and the started flag returns the view to its state before the
        // first play.
        seekPosition = 0;
        started = false;
    }


    public void pausePlayback() {
        videoView.suspend();
    }


    public void onPause() {
        // The position is saved even when the video is not playing, so onResume's play() seeks
        // there.
        seekPosition = videoView.getCurrentPosition();
        coverView.setVisibility(View.VISIBLE);
        // Counts as playing when actually playing, paused by buffering, or still loading (a hide
        // poll pending). A video interrupted mid-load or mid-buffer is therefore replayed on
        // resume.
        if (videoView.isPlaying() || pausedForBuffering || hideLoadingHandler.hasMessages(MSG_HIDE_LOADING)) {
            wasPlayingBeforePause = true;
            pausedForBuffering = false;
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
            if (hideLoadingHandler != null) {
                hideLoadingHandler.removeMessages(MSG_HIDE_LOADING);
            }
        } else {
            wasPlayingBeforePause = false;
        }
    }


    public void onResume() {
        if (started) {
            // Cleared first. If the video was not playing, started stays false, so the play button
            // goes back to asking the listener.
            started = false;
            if (wasPlayingBeforePause) {
                play();
            }
        }
    }


    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            // Code -110 only shows a long toast and leaves playback unchanged.
            case -110:
                Toast.makeText(getContext(), "您的网络设置有问题，请稍后重试！", Toast.LENGTH_LONG).show();
                break;
            // Buffering pauses playback and shows the loading view. Buffering end restarts
            // playback only if buffering paused it. Returning true marks every info event as handled.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pausedForBuffering = true;
                    loadingView.setVisibility(View.VISIBLE);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (pausedForBuffering) {
                    pausedForBuffering = false;
                    videoView.start();
                }
                loadingView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }


    @Override
    public void onCompletion(IMediaPlayer imp) {
        // Completion resets the view, showing the cover and play button and clearing the saved
        // position.
        reset();
    }
}

package com.sigmob.sdk.videoAd;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sigmob.sdk.base.common.ActivityHost;
import com.sigmob.sdk.base.common.AdEventType;
import com.sigmob.sdk.base.common.BaseActivityAdapter;
import com.sigmob.sdk.base.common.DisplayEventListener;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;
import com.sigmob.sdk.base.views.AdView2;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdBroadcastReceiver;

import java.io.File;

/**
 * Plays a reward video in AdActivity, then shows its endcard with a close button. Playback marks
 * (start, quarters, completion with the reward) go to the DisplayEventListener and out as
 * broadcasts; a tap goes through VideoAdClickHandler. Back is refused until the video has ended.
 */
public class RewardVideoAdPlayer extends BaseActivityAdapter implements ClickListener {
    private final BaseAdUnit unit;
    private final DisplayEventListener recorder;
    private VideoView videoView;
    private AdView2 endCard;
    private TextView closeButton;
    private VideoAdClickHandler clickHandler;
    private int quarter;
    private boolean ended;
    private boolean started;
    private float downX, downY;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            if (!ended && duration > 0) {
                int position = videoView.getCurrentPosition();
                AdEventType[] marks = {AdEventType.AD_PLAY_QUARTER, AdEventType.AD_PLAY_TWO_QUARTERS, AdEventType.AD_PLAY_THREE_QUARTERS};
                while (quarter < 3 && position * 4 >= duration * (quarter + 1)) {
                    recorder.recordDisplayEvent(marks[quarter++], position);
                }
            }
            if (!ended) container.postDelayed(this, 500);
        }
    };

    public RewardVideoAdPlayer(Activity activity, Long broadcastId, ActivityHost host, BaseAdUnit unit,
                               DisplayEventListener recorder) {
        super(activity, broadcastId, host);
        this.unit = unit;
        this.recorder = recorder;
    }

    @Override
    public void onCreate(Bundle bundle) {
        MaterialMeta material = unit.getMaterial();
        recorder.bind(context, unit);
        endCard = new AdView2(context);
        endCard.setVisibility(View.GONE);
        int interaction = material.interaction_type == null ? InteractionType.BrowserType.getValue() : material.interaction_type;
        clickHandler = new VideoAdClickHandler(0, 0, interaction, material.landing_page, null, endCard);
        clickHandler.setClickListener(this);
        videoView = new VideoView(context);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                recorder.setVideoTime(videoView.getDuration());
                if (started) return;
                started = true;
                recorder.recordDisplayEvent(AdEventType.AD_START, 0);
                recorder.recordDisplayEvent(AdEventType.AD_VIDEO_START, 0);
                sendBroadcast(RewardVideoAdBroadcastReceiver.ACTION_PLAY_START);
                container.post(progress);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                end(videoView.getDuration());
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                sendBroadcast(RewardVideoAdBroadcastReceiver.ACTION_ERROR);
                close();
                return true;
            }
        });
        View.OnTouchListener tap = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    click(downX + "," + downY + "," + event.getX() + "," + event.getY());
                }
                return false;
            }
        };
        videoView.setOnTouchListener(tap);
        endCard.setOnTouchListener(tap);
        RelativeLayout.LayoutParams full = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        full.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setBackgroundColor(Color.BLACK);
        container.addView(videoView, full);
        container.addView(endCard, new RelativeLayout.LayoutParams(full));
        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setTextSize(24);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(0x88000000);
        closeButton.setPadding(24, 0, 24, 0);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        RelativeLayout.LayoutParams corner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        corner.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        corner.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(closeButton, corner);
        File file = new File(unit.getVideoPath());
        videoView.setVideoPath(file.exists() ? file.getAbsolutePath() : material.video_url);
        videoView.start();
    }

    private void end(int duration) {
        if (ended) return;
        ended = true;
        recorder.recordDisplayEvent(AdEventType.AD_PLAY_COMPLETE, duration);
        recorder.recordDisplayEvent(AdEventType.AD_COMPLETE, duration);
        recorder.recordDisplayEvent(AdEventType.AD_FINISH, duration);
        sendBroadcast(RewardVideoAdBroadcastReceiver.ACTION_COMPLETE);
        sendBroadcast(RewardVideoAdBroadcastReceiver.ACTION_REWARD);
        sendBroadcast(RewardVideoAdBroadcastReceiver.ACTION_PLAY_END);
        videoView.setVisibility(View.GONE);
        endCard.setVisibility(View.VISIBLE);
        endCard.loadEndCard(unit.getMaterial());
        recorder.recordDisplayEvent(AdEventType.AD_SHOW, duration);
        closeButton.setVisibility(View.VISIBLE);
    }

    private void click(String coordinate) {
        clickHandler.onClick(context, null, false, unit, coordinate);
    }

    @Override
    public void onSuccess() {
        sendBroadcast(RewardVideoAdBroadcastReceiver.ACTION_CLICK);
    }

    @Override
    public void onFailure() {
    }

    private void close() {
        container.removeCallbacks(progress);
        recorder.onClose();
        sendBroadcast(RewardVideoAdBroadcastReceiver.ACTION_DISMISS);
        host.close();
    }

    @Override
    public boolean isBackPressEnabled() {
        return ended;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        recorder.recordDisplayEvent(AdEventType.AD_ROTATION, videoView.getCurrentPosition());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        if (!ended) videoView.start();
    }

    @Override
    public void onPause() {
        if (!ended) videoView.pause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        container.removeCallbacks(progress);
        videoView.stopPlayback();
    }
}

package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.anzoplayer.widget.VideoView;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.support.component.util.NetworkUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays the video of a content page in a view above its list: onVideoInit picks the video,
 * onPlayClick opens the view (through TopicVideoListener.addVideoView) and starts it. Playback
 * stops when the network is lost.
 */
public class TopicVideoPlayHelper {

    /** The page that shows the video view. */
    public interface TopicVideoListener {
        /** Makes room for the video view; h is the height the content asked to play at. */
        void addVideoView(int h);

        void removeVideoView();
    }

    private final Activity mActivity;
    private final FrameLayout mContentView;
    private final VideoView mVideoView;
    private final TextView mAudience;
    private TopicVideoListener mListener;
    private View.OnClickListener mAllScreenClickListener;
    private VideoBean mVideoBean;
    private boolean mIsPlaying;
    private boolean mIsPause;
    private boolean mIsRegist;
    private boolean mIsVideoLive;

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsPlaying && !NetworkUtils.isNetworkAvailable(context)) {
                releaseVideo();
                showVideoErrorDilaog();
            }
        }
    };

    /**
     * The video view goes into container when it is given, else into aboveContainer; the page adds
     * getContentView() itself when it passes container.
     */
    public TopicVideoPlayHelper(Activity activity, ViewGroup container, ViewGroup aboveContainer) {
        mActivity = activity;
        mContentView = new FrameLayout(activity);
        mContentView.setVisibility(View.GONE);
        mVideoView = new VideoView(activity);
        mContentView.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView allScreen = new ImageView(activity);
        allScreen.setImageResource(SnsResources.DrawableRes.mediacontroller_all_screen);
        allScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllScreenClickListener != null) {
                    mAllScreenClickListener.onClick(v);
                } else if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        mContentView.addView(allScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END));
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mIsPlaying = false;
            }
        });
        mAudience = new TextView(activity);
        mAudience.setVisibility(View.GONE);
        mContentView.addView(mAudience, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.START));
        if (container == null && aboveContainer != null) {
            aboveContainer.addView(mContentView);
        }
    }

    public void setTopicVideoListener(TopicVideoListener listener) {
        mListener = listener;
    }

    public View getContentView() {
        return mContentView;
    }

    public void onVideoInit(VideoBean videoBean, String type) {
        mVideoBean = videoBean;
    }

    /** Shows the video view and starts the video of onVideoInit, if it has an address. */
    public void onPlayClick(int h) {
        String url = videoUrl();
        if (TextUtils.isEmpty(url)) {
            showVideoErrorDilaog();
            return;
        }
        if (mListener != null) {
            mListener.addVideoView(h);
        }
        mContentView.setVisibility(View.VISIBLE);
        if (!mIsRegist) {
            mActivity.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mIsRegist = true;
        }
        mVideoView.setVideoURI(android.net.Uri.parse(url), mIsVideoLive);
        mVideoView.start();
        mIsPlaying = true;
        mIsPause = false;
    }

    private String videoUrl() {
        UrlsBean urls = mVideoBean == null ? null : mVideoBean.getVideo_urls();
        if (urls == null) {
            return null;
        }
        for (String url : new String[]{urls.getSd(), urls.getHd(), urls.getShd(), urls.getUrl()}) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    public boolean checkVideoView() {
        return mContentView.getVisibility() == View.VISIBLE;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public boolean isPause() {
        return mIsPause;
    }

    /** Pauses (true) or marks the video to resume; a paused video resumes in restartVideoView. */
    public void setPause(boolean pause) {
        if (pause && mIsPlaying) {
            mVideoView.pause();
        }
        mIsPause = pause;
    }

    public void pausePlay() {
        setPause(true);
    }

    public void restartVideoView() {
        mVideoView.start();
        mIsPlaying = true;
    }

    public void releaseVideo() {
        mVideoView.stopPlayback();
        mIsPlaying = false;
        mIsPause = false;
    }

    public void releaseVideoAndVideoView() {
        releaseVideo();
        mContentView.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.removeVideoView();
        }
    }

    public void showVideoErrorDilaog() {
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage(SnsResources.StringRes.video_play_error)
                .setPositiveButton(SnsResources.StringRes.confirm_text, null)
                .show();
    }

    public boolean getIsRegist() {
        return mIsRegist;
    }

    public void unregisterNetworkReceiver() {
        if (mIsRegist) {
            mActivity.unregisterReceiver(mNetworkReceiver);
            mIsRegist = false;
        }
    }

    public void setOnAllScreenClickListener(View.OnClickListener listener) {
        mAllScreenClickListener = listener;
    }

    public void setIsVideoLive(boolean isVideoLive) {
        mIsVideoLive = isVideoLive;
    }

    /** Where the live room's audience count shows: at the bottom of the video, or its top. */
    public void setVideoLiveBottom(boolean videoLiveBottom) {
        ((FrameLayout.LayoutParams) mAudience.getLayoutParams()).gravity = android.view.Gravity.START
                | (videoLiveBottom ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP);
        mAudience.requestLayout();
    }

    /** Shows the live room's audience count over the video. */
    public void setVideoLiveAudience(String count) {
        mAudience.setText(count);
        mAudience.setVisibility(TextUtils.isEmpty(count) ? View.GONE : View.VISIBLE);
    }

    /** Back to the portrait size after full screen. */
    public void resetScreen() {
        setOrientaionPortrait();
    }

    public void setOrientaionPortrait() {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.getResources().getDisplayMetrics().widthPixels * 9 / 16);
    }

    public void setOrientationLandspace() {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        mContentView.setLayoutParams(lp);
    }
}

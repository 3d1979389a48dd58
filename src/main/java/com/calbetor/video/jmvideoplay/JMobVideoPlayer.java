package com.calbetor.video.jmvideoplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.altavel.adsdk.AdEntity;
import com.calbetor.feed.FeedVideoFirstFrameManager;
import com.calbetor.imp.JMobFeedAd;
import com.calbetor.video.jmvideoplay.AutoPlay.AutoPlayManager;
import com.calbetor.video.jmvideoplay.AutoPlay.AutoPlayObserver;

/**
 * The player view of a feed video ad, shown in the host's list. With auto play on it joins
 * AutoPlayManager while attached, which starts it when it is the most visible one.
 */
public class JMobVideoPlayer extends Jmvd implements AutoPlayObserver {
    private boolean mute;
    private JMobVideoNativeMode nativeMode = JMobVideoNativeMode.VIDEO_TYPE_COVER;

    public JMobVideoPlayer(Context context) {
        super(context);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Shows the ad's video (its first frame until it plays); modeType 1 marks it as an ad. */
    public void setAdEntity(AdEntity adEntity, JMobFeedAd feedAd, int modeType) {
        mAdEntity = adEntity;
        mJMobFeedAd = feedAd;
        setMode(modeType);
        setUp(adEntity.vurl, SCREEN_WINDOW_LIST);
        if (adEntity.vurl != null) {
            FeedVideoFirstFrameManager.getInstance(getContext()).showThumbByUrl(adEntity.vurl,
                    new FeedVideoFirstFrameManager.OnLoadVideoImageListener() {
                        @Override
                        public void onLoadImage(Bitmap bitmap) {
                            if (bitmap != null) thumbImageView.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    @Override
    public void showControlView() {
        boolean busy = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PREPARING;
        startButton.setVisibility(busy ? GONE : VISIBLE);
        mRetryBtn.setVisibility(currentState == CURRENT_STATE_ERROR ? VISIBLE : GONE);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        showControlView();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        showControlView();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        showControlView();
    }

    @Override
    public void onStateNormal(String source) {
        super.onStateNormal(source);
        if (startButton != null) showControlView();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        showControlView();
    }

    @Override
    public JMobVideoNativeMode getJMobVideoNativeModel() {
        return nativeMode;
    }

    @Override
    public JMobVideoNativeMode getJMobVideoNativeType() {
        return nativeMode;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoPlay()) {
            AutoPlayManager.getInstance().add(this);
            AutoPlayManager.getInstance().autoPlay(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AutoPlayManager.getInstance().remove(this);
    }

    @Override
    public Boolean isShow() {
        return isShown() && getShowHight() * 2 >= getHeight() && getHeight() > 0;
    }

    @Override
    public void play(Boolean isAutoPlay) {
        if (currentState == CURRENT_STATE_NORMAL || currentState == -1) {
            startVideo();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            JMMediaManager.start();
            onStatePlaying();
        }
    }

    @Override
    public int getShowHight() {
        Rect rect = new Rect();
        return getGlobalVisibleRect(rect) ? rect.height() : 0;
    }

    @Override
    public int getPlayState() {
        return currentState;
    }

    @Override
    public JMobVideoPlayer getJMobVideoPlayer() {
        return this;
    }
}

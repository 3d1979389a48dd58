package com.altavel.adsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.imp.OnVideoLPGListener;
import com.altavel.adsdk.interf.MacroReplace;
import com.altavel.adsdk.interf.RuleCheckCallBack;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.video.Player;
import com.altavel.adsdk.video.VideoPlayerListener;
import com.altavel.adsdk.video.VideoPlayerView;

/**
 * Rewarded video ad: loadVideoAd requests a "video" ad (adt 3) whose vurl is played by
 * playVideoAd in InterstitialAdActivity. A tap on the video opens the landing page.
 */
public class VideoAd implements TaskEntity.OnResultListener, VideoPlayerListener {
    private static VideoAd instance;
    private Activity activity;
    private String appid;
    private VideoAdListener listener;
    private OnVideoLPGListener lpgListener;
    private AdEntity ad;
    private AdEntity adShown;

    public static synchronized VideoAd getInstance() {
        if (instance == null) instance = new VideoAd();
        return instance;
    }

    public VideoAd init(Activity activity, String appid, VideoAdListener listener) {
        this.activity = activity;
        this.appid = appid;
        this.listener = listener;
        AdManager.getInstance().initAdManager(activity, appid);
        AltavelAdAPI.getInstance().signIn(activity, appid, "video");
        return this;
    }

    public void setOnLPGClickListener(OnVideoLPGListener lpgListener) {
        this.lpgListener = lpgListener;
    }

    public void loadVideoAd() {
        ad = null;
        try {
            AltavelAdAPI.getInstance().requestAd(activity, appid, "video", 3, 0, 0, this);
            AdManager.trackRequestAd();
        } catch (Exception e) {
            failed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
        }
    }

    private void failed(String msg) {
        if (listener != null) listener.onVideoAdFailed(msg);
    }

    @Override
    public void onResult(Object result) {
        final AdEntity entity = (AdEntity) ((TaskEntity) result).outObject;
        if (entity.res != 0 || entity.vurl == null || entity.vurl.isEmpty()) {
            failed(entity.res != 0 && entity.msg != null && !entity.msg.isEmpty() ? ErrorCode.AD_NOT_FOUND.getCode() : ErrorCode.FOUND_AD_ERR.getCode());
            return;
        }
        RuleManage.getInstance().Checking(activity, entity, new RuleCheckCallBack() {
            @Override
            public void adopt() {
                ad = entity;
                AdManager.trackFetchedAd();
                if (listener != null) listener.onVideoAdReady();
            }

            @Override
            public void intercept(ErrorCode errorCode) {
                failed(errorCode.getCode());
            }
        });
    }

    @Override
    public void onError(Object error) {
        TaskEntity task = (TaskEntity) error;
        failed(task.errorMsg != null ? task.errorMsg.errorMessage : ErrorCode.FOUND_AD_ERR.getCode());
    }

    public void playVideoAd() {
        final AdEntity current = ad;
        if (current == null) {
            failed(ErrorCode.AD_NOT_FOUND.getCode());
            return;
        }
        ad = null;
        InterstitialAdActivity.startActivity(activity, new AdActivityContentWrapper() {
            private VideoPlayerView player;

            @Override
            public View getContentView(Activity host) {
                FrameLayout content = new FrameLayout(host);
                player = new VideoPlayerView(host);
                player.addCallback(VideoAd.this);
                player.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (lpgListener != null) lpgListener.onVideoLPGClickListener();
                            new ReportRule.Builder().arrayList(current.click).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build().sendReportTrack();
                            AdActivity.open(host, current, current.lpg);
                        }
                        return true;
                    }
                });
                content.addView(player);
                final ImageView sound = new ImageView(host);
                sound.setImageDrawable(PicUtils.loadImageFromAsserts(host, "uniplayad_sound.png"));
                sound.setContentDescription("sound");
                sound.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sound.setSelected(!sound.isSelected());
                        if (sound.isSelected()) player.setMute();
                        else player.setSysMute();
                    }
                });
                int size = (int) (32 * host.getResources().getDisplayMetrics().density);
                content.addView(sound, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
                return content;
            }

            @Override
            public void done() {
                player.playAd(current.vurl);
                new ReportRule.Builder().arrayList(current.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
                AdManager.trackShowAd();
                adShown = current;
            }

            @Override
            public void stopContent() {
                player.stopAd();
                if (listener != null) listener.onVideoAdClose();
            }
        }, new Bundle());
    }

    @Override
    public void onVideoPlay(Player player) {
        if (adShown != null) new ReportRule.Builder().arrayList(adShown.vs).sendTypeId(MacroReplace.SEND_TYPE_VS).build().sendReportTrack();
        if (listener != null) listener.onVideoAdStart();
    }

    @Override
    public void onVideoPause(Player player) {
    }

    @Override
    public void onVideoResume(Player player) {
    }

    @Override
    public void onVideoProgress(Player player, int currentSecond, int totalSeconds) {
        if (listener != null) listener.onVideoAdProgress(currentSecond, totalSeconds);
    }

    @Override
    public void onVideoError(Player player) {
        failed(ErrorCode.TRY_EXCEPTION.getCode());
    }

    @Override
    public void onVideoComplete(Player player) {
        if (adShown != null) new ReportRule.Builder().arrayList(adShown.vc).sendTypeId(MacroReplace.SEND_TYPE_VC).build().sendReportTrack();
        if (listener != null) listener.onVideoAdComplete();
    }

    @Override
    public void onVideoClick(Player player) {
    }

    @Override
    public void onVideoVolumeChanged(Player player, int percent) {
    }
}

/*
 * Shows a full-screen splash advert for a few seconds and then opens the main activity by class
 * name. When the remote switch is on, onCreate starts a fallback timer and asks AdvertManager for
 * an advert; onAdvertLoaded loads the image, and once it is shown a countdown runs to the jump.
 * Every exit path ends in jumpToMain, which passes an optional download URL and the advert title
 * to main and finishes; its isFinishing check lets only the first caller through. When the switch
 * is off, main opens after 500 ms.
 */
package com.evvenix.inmobi.activity;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.inmobi.R;
import com.evvenix.inmobi.advert.AdvertItem;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

public class SplashAdvertActivity extends Activity implements AdvertManager.AdvertListener {
    private static final String MAIN_ACTIVITY_CLASS = "com.evvenix.corelib.ui.MainActivity";
    private static final String ZERO_VALUE = "0";
    /**
     * Height over width: the image is as wide as the screen and 16/9 times that tall, for example
     * 1080 wide gives 1920 tall.
     */
    private static final float ASPECT_RATIO = 16f / 9f;// 闪屏广告固定宽高比

    private ImageView adImage;
    private TextView jumpText;
    private RelativeLayout jumpButton;

    private String jumpUrl;
    private String actionType;// 广告行为
    private String title;// 广告标题

    public Handler handler = new Handler();
    private Timer countdownTimer = new Timer();//倒计时定时器

    private AdvertManager advertLoader;
    private Timer autoJumpTimer = new Timer();//自动跳转倒计时

    /**
     * Seconds shown on the skip text; countdownTask lowers it every 1.1 s and triggers the jump
     * when it reaches 1.
     */
    private int countdown = 3;
    private int autoJumpCountdown = 5;
    private long startTime;
    /**
     * Remote config key read through UcmManager; only the value 1 turns the splash advert on.
     */
    private static String SWITCH_KEY = "f_switch_inmobi_splash_advert";
    private static String ENABLED_VALUE = "1";

    /**
     * Runs on the timer thread and hops to the UI thread. Trace from 3: the first tick shows 2,
     * and the second shows 1 and schedules jumpToMain 200 ms later, about 2.4 s after the image
     * appeared; a third tick, if it comes, shows 0 and cancels the timer.
     */
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    if (jumpText != null) {
                        if (countdown >= 0) {
                            jumpText.setText(countdown + " " + getResources().getString(R.string.jump));
                        }
                        if (countdown == 1) {
                            jumpText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    jumpToMain(null);
                                }
                            }, 200);
                        }
                        if (countdown < 1) {
                            countdownTimer.cancel();
                        }
                    }
                }
            });
        }
    };

    /**
     * Fallback for when no image arrives. It ticks each second from 1 s while autoJumpCountdown
     * goes 5 down to -1, so main opens after about 6 s. onLoadingComplete and jumpToMain cancel it.
     */
    private TimerTask autoJumpTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    autoJumpCountdown--;
                    if (autoJumpCountdown < 0) {
                        autoJumpTimer.cancel();
                        jumpToMain(null);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_advert);
        if (isSplashEnabled()) {
            // The fallback starts before the request, so a slow or silent advert service still
            // ends in main after about 6 s.
            autoJumpTimer.schedule(autoJumpTask, 1000, 1000);
            initViews();
            loadSplashAd();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain(null);
                }
            }, 500);

        }
    }

    //开屏广告开关是否开启
    public boolean isSplashEnabled() {
        // A missing value, or anything other than 1, counts as off.
        String value = UcmManager.getInstance().getConfig(SWITCH_KEY);
        if (ENABLED_VALUE.equals(value)) {
            return true;
        }
        return false;
    }


    public void initViews() {
        advertLoader = new AdvertManager(this);
        advertLoader.setAdvertListener(this);
        adImage = (ImageView) findViewById(R.id.advert_content);
        // 为广告内容控件设置宽高
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        params.width = AndroidApiUtils.getScreenWidth(this);
        params.height = (int) (AndroidApiUtils.getScreenWidth(this) * ASPECT_RATIO);

        jumpButton = (RelativeLayout) findViewById(R.id.jump_btn);
        jumpText = (TextView) findViewById(R.id.advert_jump);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownTimer.cancel();
                jumpToMain(null);
            }
        });
    }

    /**
     * 加载闪屏广告
     */
    public void loadSplashAd() {
        // Without a network the request is skipped and main opens immediately.
        if (NetworkUtils.isNetworkAvailable(this)) {
            advertLoader.requestSplashAd();
        } else {
            jumpToMain(null);
        }
    }

    /**
     * Always false for the splash, whatever position is asked.
     */
    @Override
    public boolean canShowAdvert(String position) {
        return false;
    }

    /**
     * 请求广告信息成功
     *
     * @param advert
     * @param position
     */
    @Override
    public void onAdvertLoaded(final AdvertItem advert, String position) {
        if (advert != null) {
            // A null material starts no image load and no jump here; the fallback timer then opens
            // main.
            AdvertItem.AdvertMaterial material = advert.getMaterial();
            actionType = advert.getAction();
            if (material != null) {
                String url = material.getImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    Log.e("splash_advert", "" + url);
                    ImageLoader.getInstance().displayImage(url, adImage,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    // After a skip or a jump the screen is finishing: the
                                    // advert is no longer shown.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // The image is on screen: the fallback stops, the show is
                                    // reported with ZERO_VALUE, and the skip countdown starts from
                                    // 3, with its first tick 1.1 s later.
                                    autoJumpTimer.cancel();
                                    adImage.setVisibility(View.VISIBLE);
                                    advertLoader.reportShow(ZERO_VALUE);
                                    jumpText.setText(countdown + " " + getResources().getString(R.string.jump));
                                    jumpText.setVisibility(View.VISIBLE);
                                    countdownTimer.schedule(countdownTask, 1100, 1100);
                                }

                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    // A failed or cancelled image load skips the advert rather
                                    // than waiting for the fallback.
                                    jumpToMain(null);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    jumpToMain(null);
                                }

                            });
                } else {
                    jumpToMain(null);
                }
            }
            // The jump URL and title are stored even when the image fails; the title later goes to
            // main as download_title.
            jumpUrl = advert.getJumpUrl();
            title = advert.getTitle();
            if (!TextUtils.isEmpty(jumpUrl)) {
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("jump_url", "" + jumpUrl);
                        // Click routing: an install action whose jump URL is an APK goes to main
                        // carrying that URL, and the click is then reported. Any other action goes
                        // to handleAdClick with advert_splash, the type value
                        // AdvertWebViewActivity checks. An empty action just opens main.
                        if (!TextUtils.isEmpty(actionType)) {
                            if ("install".equals(actionType) && AdvertManager.isApkUrl(jumpUrl)) {
                                jumpToMain(jumpUrl);
                                advertLoader.reportClick(ZERO_VALUE);
                            } else {
                                advertLoader.handleAdClick("advert_splash", ZERO_VALUE);
                            }
                        } else {
                            jumpToMain(null);
                        }
                        // Every click path stops the countdown and finishes this screen, so a
                        // pending delayed jump is dropped by the isFinishing check.
                        countdownTimer.cancel();
                        finish();
                    }
                });
            }
        } else {
            jumpToMain(null);
        }
    }

    @Override
    public void onAdvertFailed(String position) {
        jumpToMain(null);
    }

    /**
     * 跳转到main
     */
    public void jumpToMain(String url) {
        // Main is started once: after that the screen is finishing, and the fallback timer is off.
        if (isFinishing()) {
            return;
        }
        // Stops the fallback so it cannot fire a second jump; the skip countdown is stopped by the
        // callers or by itself.
        autoJumpTimer.cancel();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("download_url", url);
        }
        // The title is sent whenever the advert had one, even without a download URL.
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("download_title", title);
        }
        Log.e("-----time----", "" + autoJumpCountdown);
        ActivityUtil.startActivityByName(this, MAIN_ACTIVITY_CLASS, bundle);
        this.finish();
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is swallowed, so the splash cannot be dismissed without reaching main.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}

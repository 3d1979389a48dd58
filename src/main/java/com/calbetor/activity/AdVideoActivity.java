/*
 * Shows a feed-video ad's landing page: the ad's player view is moved here from its feed container
 * and stacked above a thin progress bar and a web view that shows either the ad's HTML (vhtml) or
 * its landing URL (lpg). Touches, in-page link loads, JavaScript calls and WebView downloads all
 * end in onTouchClick or LPGClient.openMethod. These report the click-tracking list, then open a
 * deep link, AdActivity, an external intent or an APK download. When clktype is 1, a task with id
 * 263 runs first, and its onResult or onError callback resumes the path with the returned click
 * id. finishActivity returns the player and sends the lpgclose reports.
 */
package com.calbetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.altavel.adsdk.interf.MacroReplace;
import com.calbetor.listener.OnSendReportListener;
import com.calbetor.video.jmvideoplay.AutoPlay.AutoPlayManager;
import com.calbetor.video.jmvideoplay.JMMediaManager;
import com.calbetor.video.jmvideoplay.JMUtils;
import com.calbetor.video.jmvideoplay.Jmvd;
import com.calbetor.video.jmvideoplay.JmvdMgr;
import com.altavel.adsdk.AdActivity;
import com.altavel.adsdk.AdEntity;
import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.ParserTags;
import com.altavel.adsdk.WZAdWebView;
import com.altavel.adsdk.WZAdWebViewCallback;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.gdService;
import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * feedvideo落地页Activity
 *
 */
public class AdVideoActivity extends Activity implements View.OnTouchListener, DownloadListener,WZAdWebViewCallback, ChangeHtml, TaskEntity.OnResultListener {

    /**
     * Created in onCreate and destroyed and nulled by whichever of finishActivity or onDestroy
     * runs first; the null check in both keeps destroy from running twice.
     */
    private WZAdWebView mWebView;

    private ProgressBar mProgressBar;

    private RelativeLayout mMainRoom;

    private RelativeLayout mTitleRoom;

    /**
     * The player is not created here: it is the shared instance taken from JmvdMgr.getCurrentjmvd
     * and re-parented into mVideoRoom, so its state outlives this activity.
     */
    private Jmvd mVideoView;

    private RelativeLayout mVideoRoom;

    private AdEntity mAdEntity;

    /**
     * nFullW and nFullH hold the player's portrait size, captured on the first switch to landscape
     * and reused to restore it; they stay 0 until that first switch.
     */
    private float nFullW;

    private float nFullH;

    private int mFeedvideoState;

    /**
     * Set by onTouchClick; once true, LPGClient.openMethod does nothing for every later link.
     */
    private boolean isOnTouch = false;

    /**
     * Nothing in this class assigns isTouch, so it stays 0 and every isTouch == 1 test below is
     * false.
     */
    private int isTouch = 0;
    private int btnid = 0;
    private int btnsz = 26;

    /**
     * Cleared on the first non-APK http(s) link that openMethod loads; nothing shown reads it
     * afterwards.
     */
    private boolean isSendClick = true;

    private int noxy = 0;
    private int closeTiem = -1;
    /**
     * Selects what the task-263 callbacks resume: 0 after a touch click (onTouchClick), 2 after a
     * WebView download (onDownloadStartClick); any other value, including the initial -1, makes
     * them do nothing beyond the click-id substitution.
     */
    private int clickType = -1;
    /**
     * dx/dy are the last touch-down and ux/uy the last touch-up coordinates; they go into
     * Utils.replaceXY and every click report.
     */
    float dx;
    float dy;

    float ux;
    float uy;
    /**
     * Working landing URL, first copied from the entity's lpg and later rewritten by replaceXY, by
     * a returned dstlink or by getUrlFromDepLink.
     */
    private String vlpg;

    private int dtimes;

    /**
     * When 1, a click first queues task 263 through HttpUtil and the real click handling runs from
     * the onResult or onError callback.
     */
    private int clktype;

    /**
     * Download URL kept between onDownloadStart and the async callbacks, which hand it to
     * onDownloadStartClick when no dstlink replaces it.
     */
    private String onDownloadStart_url;
    private static final int ON_DOWNLOADLISTENER = 2;
    private final int ON_TOUCH = 0;

    /**
     * Tracking-URL lists copied from the ad entity; the report callbacks remove each entry that
     * was sent, and a returned click id is substituted into all four by onResult.
     */
    public ArrayList<String> lpgclick = new ArrayList<String>();
    public ArrayList<String> downsucc = new ArrayList<String>();
    public ArrayList<String> installsucc = new ArrayList<String>();
    public ArrayList<String> appactive = new ArrayList<String>();
    /**
     * Static, so it lives for the whole process; downloads start only while it is 0, and nothing
     * in this class sets it back, so after the first started download later APK clicks still
     * insert a record but start no service.
     */
    public static long databaseId = 0;

    /**
     * Builds the screen top to bottom: player room, a 3-pixel progress bar below it, then the web
     * view below the bar. The ad entity must arrive in the intent extra; without it, or without a
     * current player, the activity finishes. The window features are requested before
     * super.onCreate and setContentView because Android rejects requestFeature once content
     * exists; the try keeps a rejection from stopping startup.
     */
    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
            /** 设置为竖屏 */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable t) {

        }
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getSerializableExtra returns a deserialized copy, so changes made here to mAdEntity do
        // not reach the entity held by the player, which is why the report callbacks also edit
        // mVideoView.mAdEntity.
        if (null != intent && intent.hasExtra(ParserTags.adentity)) {
            mAdEntity = (AdEntity) intent.getSerializableExtra(ParserTags.adentity);
            vlpg = mAdEntity.lpg;
            clktype = mAdEntity.clktype;
            // On a fresh activity lpgclick is still the empty list from its declaration, so it is
            // filled from the entity's click list.
            if (lpgclick != null && !lpgclick.isEmpty()) {
                lpgclick.addAll(lpgclick);
            } else {
                lpgclick.addAll(mAdEntity.click);
            }
            downsucc.addAll(mAdEntity.downsucc);
            installsucc.addAll(mAdEntity.installsucc);
            appactive.addAll(mAdEntity.appactive);
            dtimes = mAdEntity.dtimes;
        } else {
            finishActivity();
        }

        setContentView(mMainRoom = new RelativeLayout(this));

        {// 视频显示层
            // The room gets a generated id so the progress bar can be placed BELOW it.
            mVideoRoom = new RelativeLayout(this);
            mVideoRoom.setId(JMUtils.generateViewId());
            mVideoView = JmvdMgr.getCurrentjmvd();
            if (mVideoView != null) {
                mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_NORMAL;
                // A view can have only one parent, so the player's old container is emptied before
                // addView below; otherwise addView would throw IllegalStateException.
                ViewGroup vp = (ViewGroup) (mVideoView.getParent());
                if (vp != null) {
                    vp.removeAllViews();
                }
            }
            if (mVideoView == null) {
                finishActivity();
                return;
            }
            // 播放 押后处理
            {
                // 须在这里进行操作
                int mFeedvideoState = mVideoView.getmSwitchParentState();
                // Resumes playback when the player was playing in the feed before the switch and
                // is not under auto-play control; an auto-play player is left as is.
                if (mFeedvideoState == Jmvd.CURRENT_STATE_PLAYING) {
                    boolean mAuto = mVideoView.isAutoPlay();
                    if (!mAuto) {
                        mVideoView.startVideo();
                    }
                }
            }
            mVideoView.showControlView();
            // <-- 控件树的操作
            {
                // 视频显示层
                RelativeLayout.LayoutParams mRParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Width fills the room while the height is the player's current measured height
                // from its previous parent, so the video keeps its feed height.
                mRParams.height = mVideoView.getHeight();
                mRParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mRParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mRParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mVideoRoom.addView(mVideoView, mRParams);


                //全屏按钮监听
                mVideoView.getScaleView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The orientation toggle is ignored while the player's currentState is 6;
                        // otherwise it flips between landscape full screen and portrait.
                        if (6 != mVideoView.currentState) {
                            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                setFullScreen(true);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                setFullScreen(false);
                            }
                        }
                    }
                });
                //全屏时，返回的监听
                ImageView mBackView = mVideoView.getBackView();
                if(null != mBackView){
                    mBackView.setVisibility(View.VISIBLE);
                    mBackView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In landscape the back arrow only leaves full screen, mirroring
                            // onBackPressed; in portrait it closes the landing page.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                setFullScreen(false);
                                setVideoScreen(false);
                            } else {
                                finishActivity();
                                // 置空当前控件退出
                            }
                        }
                    });
                }

                // Paired with AutoPlayManager start in finishActivity, which restarts it when the
                // player goes back.
                if (mVideoView.isAutoPlay()) {
                    AutoPlayManager.getInstance().pause();
                }

                try {
                    mVideoView = JmvdMgr.getCurrentjmvd();
                } catch (Throwable t) {

                }
            }
            mMainRoom.addView(mVideoRoom);
        }


        {
            // 进度条控件树设计
            // <-- 进度条控件树布局节点
            RelativeLayout.LayoutParams pRParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -->进度条控件树布局节点
            // <-- 进度条架构模型

            mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setId(JMUtils.generateViewId());

            // The two colours form a left-to-right gradient that is used as the progress drawable.
            int [] progressBarColor = new int[]{
                    Color.parseColor("#1397e1"),
                    Color.parseColor("#00deff")
            };

            GradientDrawable progressBarColorList = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,progressBarColor);

            mProgressBar.setProgressDrawable(progressBarColorList);
            // -->进度条架构模型

            // <-- 进度条UI细节
            pRParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
            pRParams.addRule(RelativeLayout.BELOW, mVideoRoom.getId());
            pRParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // -->进度条UI细节
            mMainRoom.addView(mProgressBar, pRParams);
        }

        {
            // <-- 控件树的操作
            {
                // 浏览器层
                mWebView = new WZAdWebView(this);
                mWebView.setId(JMUtils.generateViewId());
                mWebView.setAd(mAdEntity);
                mWebView.setWebClick(this);
                LinearLayout.LayoutParams mLNParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mWebView.setLayoutParams(mLNParams);
                mWebView.setAnimationCacheEnabled(true);
                mWebView.setDrawingCacheEnabled(true);
                mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
                mWebView.setVerticalScrollBarEnabled(true); // 垂直显示滚动条
                mWebView.setVerticalScrollbarOverlay(true);
                {
                    // 进度更新
                    mWebView.setWebChromeClient(new WebChromeClient() {
                        // Hides the bar at 100 and re-shows it for any lower value, e.g. a new
                        // page reporting 40 makes an invisible bar visible and sets it to 40; this
                        // client is replaced by LPGWebChromeClient unless the JavaScript-bridge
                        // branch below is taken.
                        public void onProgressChanged(WebView view, int newProgress) {

                            if (newProgress == 100) {
                                mProgressBar.setVisibility(View.INVISIBLE);
                            } else {
                                int mProgressState = mProgressBar.getVisibility();
                                if (View.INVISIBLE == mProgressState) {
                                    mProgressBar.setVisibility(View.VISIBLE);
                                }
                            }
                            mProgressBar.setProgress(newProgress);
                            super.onProgressChanged(view, newProgress);
                        }

                    });
                }
            }

            // <-- 配置其属性
            {
                // 使之Cookie有效
                CookieManager cookieManager = CookieManager.getInstance();
                // Cookies are accepted process-wide through the CookieManager singleton, not only
                // for this web view.
                cookieManager.setAcceptCookie(true);
                WebSettings webSettings = mWebView.getSettings();
                // 可与js交互
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                // 可开启js的window.open方法。
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // 使用地理位置
                webSettings.setGeolocationEnabled(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(false);
                // 表单数据
                webSettings.setSaveFormData(true);
                webSettings.setAppCacheEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setLightTouchEnabled(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                {// html5
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    // 开启 database storage API 功能
                    if (Build.VERSION.SDK_INT < 19) {
                        // Below API 19 the web database path is set by hand to the app's databases
                        // directory.
                        String dir = "/data/data/" + getPackageName() + "/databases/";
                        webSettings.setDatabasePath(dir);
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                    // 1024 * 1024 * 80 = 83,886,080 bytes, an 80 MB application-cache limit.
                    webSettings.setAppCacheMaxSize(1024 * 1024 * 80);
                    File mAppCacheDir = this.getCacheDir();
                    if (mAppCacheDir != null) {
                        webSettings.setAppCachePath(mAppCacheDir.getAbsolutePath());
                    }
                }

                {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    if (Build.VERSION.SDK_INT >= 16) {
                        mWebView.setScrollBarSize(2);
                        // Forces software rendering for this web view on API 16 and above.
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                }

                // Must run before changeYes at the load step, because changeYes replaces the isbtn
                // placeholder tested here. With the placeholder and isbtn 1, the page gets the
                // "wzad" JavaScript bridge (API 17+) and keeps the default WebViewClient plus the
                // progress-only chrome client above; otherwise LPGClient intercepts links and
                // LPGWebChromeClient replaces that chrome client.
                if (mAdEntity.isbtn == 1 && mAdEntity.vhtml != null && !mAdEntity.vhtml.isEmpty() && mAdEntity.vhtml.contains("isbtn = \"_ISBTN_\"")) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        mWebView.addJavascriptInterface(this, "wzad");
                    }
                }else{
                    // 设置拦截url的client
                    mWebView.setWebViewClient(new LPGClient());
                    mWebView.setWebChromeClient(new LPGWebChromeClient());
                }
                // Since isTouch stays 0, the anonymous listener is always the one installed; it
                // only records coordinates and returns false so the web view still scrolls and
                // clicks.
                if (isTouch == 1 && mAdEntity.isbtn != 1) {
                    mWebView.setOnTouchListener(this);
                } else {
                    mWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    float dx = event.getX();
                                    float dy = event.getY();
                                    AdVideoActivity.this.dx = dx;
                                    AdVideoActivity.this.dy = dy;
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    float ux = event.getX();
                                    float uy = event.getY();
                                    AdVideoActivity.this.ux = ux;
                                    AdVideoActivity.this.uy = uy;
                                    break;
                                }
                            }
                            return false;
                        }
                    });
                }
                // 添加下载回调
                mWebView.setDownloadListener(this);
            }
            {
                // Inline HTML is loaded with placeholders filled by changeYes and an empty base
                // URL; otherwise the landing URL is loaded and the click coordinates are seeded
                // from the touch recorded on the player, so a report made before any web-view
                // touch still carries them.
                if (!Utils.stringIsEmpty(mAdEntity.vhtml)) {
                    mAdEntity.vhtml = changeYes(mAdEntity.vhtml);
                    mWebView.loadDataWithBaseURL("", mAdEntity.vhtml, "text/html", "UTF-8", "");
                } else {
                    try {
                        dx = mVideoView.mDownX;
                        dy = mVideoView.mDownY;
                        ux = mVideoView.mUpX;
                        uy = mVideoView.mUpY;
                    } catch (Throwable e) {
                    }
                    mWebView.loadUrl(mAdEntity.lpg);
                }
            }
            // -->配置其属性

            {// -->控件树的操作
                RelativeLayout.LayoutParams mRPLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Places the web view under the progress bar, completing the video, bar, web
                // chain.
                mRPLParams.addRule(RelativeLayout.BELOW, mProgressBar.getId());
                mRPLParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mMainRoom.addView(mWebView,mRPLParams);
            }
        }
    }

    /**
     * 隐藏或显示状态
     */
    public void setFullScreen(boolean isFullScreen) {
        // Landscape adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; portrait clears both, so
        // calling it with the same value twice leaves the window unchanged.
        if (isFullScreen) {//横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else { //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }

    /**
     * Runs only when the activity handles the configuration change itself; it resizes the player
     * to match the new orientation through setVideoScreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setVideoScreen(true);
        } else {
            //竖屏
            setVideoScreen(false);
        }
    }

    /**
     * Landscape stretches both the player and its room to the screen size; portrait shrinks them
     * back to the cached nFullW by nFullH. Both branches end by letting the player redraw its
     * full-screen button.
     */
    public void setVideoScreen( boolean isLandscape){
        if (isLandscape) {
            mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_FULLSCREEN;
            // The portrait size is captured only once, while both fields are 0, so later landscape
            // switches keep the first measured size.
            if(nFullH == 0 || nFullW == 0){
                nFullH = mVideoView.getHeight();
                nFullW = mVideoView.getWidth();
            }
            Jmvd.hideSupportActionBar(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this)
                    );
            mVideoView.setLayoutParams(lp);
            mVideoRoom.setLayoutParams(lp);
        } else {
            mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_NORMAL;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)nFullW,
                    (int)nFullH);
            mVideoView.setLayoutParams(lp);
            mVideoRoom.setLayoutParams(lp);
        }
        mVideoView.changeFullScreenButtonState();
    }

    /**
     * 获取当前视频的高度
     *
     * @return
     */
    @JavascriptInterface
    public int getFVideoHeight() {
        // Called from page JavaScript through the "wzad" bridge; returns 0 when no player is
        // attached.
        if (mVideoView != null) {
            return mVideoView.getHeight();
        } else
            return 0;
    }


    /**
     * 安卓与js交互
     */
    @JavascriptInterface
    public void downloadlpg() {
        // With clktype 1 the landing URL is queued as task 263 and the activity's onResult or
        // onError continues; since this path does not set clickType, those callbacks only act if
        // an earlier touch or download left it at 0 or 2.
        if (mAdEntity != null && mAdEntity.clktype == 1) {
            HttpUtil.AddTaskToQueueHead(mAdEntity.lpg, 263, new GdtParser(), this);// 添加上报的任务
        } else {
            // 点击
            onTouchClick("");
        }
    }

    /**
     * Installed only when isTouch is 1. Records down and up coordinates on the web view; on up, a
     * non-empty vlpg sets clickType to 0 and runs onTouchClick directly, or queues task 263 when
     * both clktype and isTouch are 1. Returns false so the web view still gets the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v == mWebView) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        dx = event.getX();
                        dy = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        ux = event.getX();
                        uy = event.getY();
                        if (!TextUtils.isEmpty(vlpg)) {
                            clickType = 0;
                            if (clktype == 1) {
                                if (isTouch == 1) {
                                    HttpUtil
                                            .AddTaskToQueueHead(vlpg, 263,
                                                    new GdtParser(), this);// 添加上报的任务
                                } else {// 点击
                                    onTouchClick("");
                                }
                            } else {
                                onTouchClick("");// 正常点击
                            }
                        }
                        break;
                }

            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Main click path after a touch or a task-263 result. Order: mark isOnTouch, put coordinates
     * into vlpg, report lpgclick, tell the feed listener, then open the target. A vlpg without a
     * scheme makes getScheme return null, and the NullPointerException ends the method in the
     * outer catch before any report.
     */
    private void onTouchClick(String notifyurl) {
        try {
            isOnTouch = true;
            vlpg = Utils.replaceXY(vlpg, dx, dy, ux, uy, this.getClass().getName());
            Uri link1 = Uri.parse(vlpg);
            String scheme = link1.getScheme().toLowerCase();
            try {
                String viewLocation = null;
                if (mVideoView != null && mAdEntity != null) {
                    if (Utils.stringIsEmpty(mAdEntity.vhtml)) {
                        // The on-screen location sent with the report is the player's when the
                        // page came from a URL and the web view's when it came from inline HTML or
                        // no player is attached.
                        viewLocation = Utils.getViewLocation(mVideoView);
                    } else {
                        viewLocation = Utils.getViewLocation(mWebView);
                    }
                } else {
                    viewLocation = Utils.getViewLocation(mWebView);
                }
                ReportRule.Builder builder = new ReportRule.Builder();
                // The playback position is sent in whole seconds, e.g. 12,500 ms becomes 12; each
                // tracking URL reported successfully is removed from lpgclick and from the player
                // entity's lpgclose list.
                builder.arrayList(lpgclick).clickXY(dx, dy, ux, uy)
                        .currentPosition((int) JMMediaManager.getCurrentPosition() / 1000)
                        .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                        .change_WH(Utils.getRigthWH(getBaseContext()),
                                Utils.getErroWH(getBaseContext()), viewLocation)
                        .setGdtClickId(notifyurl)
                        .setRequestListener(new OnSendReportListener() {
                            @Override
                            public void onSuccess(String clickid) {
                                try {
                                    lpgclick.remove(clickid);
                                    if (mVideoView != null && mVideoView.mAdEntity != null && mVideoView.mAdEntity.lpgclose != null) {
                                        mVideoView.mAdEntity.lpgclose.remove(clickid);
                                    }
                                } catch (Throwable t) {

                                }
                            }
                        }).build()
                        .sendReportTrack();
            } catch (Throwable t) {
            }
            try {
                if (mVideoView.mOnFeedVideoListener != null && mVideoView.getJMobFeedAd() != null) {
                    // Tells the feed listener true while lpgclick still has entries and false once
                    // it is empty.
                    if (lpgclick != null && !lpgclick.isEmpty())//处理判断点击监控是否为空，不为空说明没有上报成功
                        mVideoView.mOnFeedVideoListener.onFeedVideoClick(true, mVideoView.getJMobFeedAd());
                    else {
                        mVideoView.mOnFeedVideoListener.onFeedVideoClick(false, mVideoView.getJMobFeedAd());
                    }
                }
            } catch (Throwable t) {
            }
            Intent deepLinkIntent = null;
            if (!TextUtils.isEmpty(mAdEntity.dplink)) {
                deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdEntity.dplink));
            }
            // A resolvable deep link wins over every other target; when it cannot be handled, the
            // scheme of vlpg decides.
            if (deepLinkIntent != null && Utils.deviceCanHandleIntent(this, deepLinkIntent)) {
                deepLinkIntent.setAction(Intent.ACTION_VIEW);
                deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(deepLinkIntent);
            } else if (scheme.equals("http") || scheme.equals("https")) {
                // 如果点击的是apk走自身下载
                if (link1.getPath().toLowerCase().endsWith(".apk") || Utils.isAPK(vlpg) || mAdEntity.act == 2) {

                    // 客户端内部下载
                    long idRecord;
                    idRecord = insertDownloadRecord(this, vlpg);
                    if (databaseId == 0) {
                        databaseId = idRecord;
                        startDownLoad(idRecord);
                    }
                } else {
                    // Any other http(s) URL opens in AdActivity with the tracking lists and app
                    // details; a list is passed only when the entity's own copy is non-empty, but
                    // the values sent are this activity's copies, which may carry a substituted
                    // click id.
                    Intent intent = new Intent(AdVideoActivity.this, AdActivity.class);
                    intent.putExtra("url", vlpg);
                    if (!TextUtils.isEmpty(mAdEntity.dplink)) {
                        intent.putExtra("dplink", mAdEntity.dplink);
                    }
                    if (!mAdEntity.downsucc.isEmpty()) {
                        intent.putExtra("downsucc", downsucc);
                    }
                    if (!mAdEntity.installsucc.isEmpty()) {
                        intent.putExtra("installsucc", installsucc);
                    }
                    if (!mAdEntity.appactive.isEmpty()) {
                        intent.putExtra("appactive", appactive);
                    }
                    if (!Utils.stringIsEmpty(mAdEntity.appname)) {
                        intent.putExtra("appname", mAdEntity.appname);
                    }
                    if (!Utils.stringIsEmpty(mAdEntity.pkg)) {
                        intent.putExtra("pkg", mAdEntity.pkg);
                    }
                    intent.putExtra("btnsz", mAdEntity.btnsz);
                    intent.putExtra("btnid", mAdEntity.btnid);
                    intent.putExtra("dtimes", mAdEntity.dtimes);
                    startActivity(intent);

                }
            } else {
                // 处理DeeplinkURL,或者处理url为tel，sms...
                vlpg = Utils.getUrlFromDepLink(vlpg);
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.setData(Uri.parse(vlpg));
                if (Utils.deviceCanHandleIntent(this, intent2)) {
                    startActivity(intent2);
                }
            }
        } catch (Exception e) {
            Log.e("InterstitialAdActivity", "try catch -->onTouchClick err.", e);
        }
    }

    /**
     * WEB消息回调
     */
    @Override
    public void onWebViewLoadFinish(WebView webView) {

    }

    /**
     * 判断点击监控是否为空
     *
     * @param webView
     * @param flag
     */
    @Override
    public void onWebViewClick(WebView webView, boolean flag) {
        // Reports to the feed listener true while click URLs remain unsent and false once lpgclick
        // is empty; any failure is swallowed.
        try {
            if (mVideoView.mOnFeedVideoListener != null && mVideoView.getJMobFeedAd() != null) {
                if (lpgclick != null && !lpgclick.isEmpty())//处理判断点击监控是否为空，不为空说明没有上报成功
                    mVideoView.mOnFeedVideoListener.onFeedVideoClick(true, mVideoView.getJMobFeedAd());
                else {
                    mVideoView.mOnFeedVideoListener.onFeedVideoClick(false, mVideoView.getJMobFeedAd());
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 页面加载开始通知
     */
    @Override
    public void onPageStarted() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Fills {_CLOSE-TIME_} only for a positive time, e.g. 5 turns the placeholder into "5"; -1 and
     * 0 return the content unchanged.
     */
    @Override
    public String changeCloseTiem(int closeTiem, String content) {
        if (closeTiem != -1) {
            if (closeTiem > 0) {
                if (content.contains("{_CLOSE-TIME_}")) {
                    content = content.replace("{_CLOSE-TIME_}", closeTiem + "");
                }
            }
        }
        return content;
    }

    @Override
    public String changeAdLogo(String adLogoUrl, String html2) {
        // The placeholder is replaced only when a logo URL is given; a null html2 with a non-empty
        // URL throws from contains.
        if (!TextUtils.isEmpty(adLogoUrl) && html2.contains("{_AD-LOGO_}"))
            html2 = html2.replace("{_AD-LOGO_}", adLogoUrl);
        return html2;
    }

    /**
     * Fills two page placeholders: nsdk becomes "yes" and isbtn becomes the entity's value, e.g.
     * isbtn 1 gives isbtn = "1". A failure in the first step returns the original text, and one in
     * the second keeps the first replacement.
     */
    public String changeYes(String text) {

        String Ntext = text;
        try {
            if (text.contains("nsdk = \"_NEWSDK_\"")) {
                Ntext = text.replace("nsdk = \"_NEWSDK_\"", "nsdk = \"yes\"");
            }
        } catch (Throwable t) {
            return text;
        }

        try {
            if (Ntext.contains("isbtn = \"_ISBTN_\"")) {
                Ntext = Ntext.replace("isbtn = \"_ISBTN_\"", "isbtn = \"" + mAdEntity.isbtn + "\"");
            }
        } catch (Throwable t) {
        }
        return Ntext;
    }

    /**
     * 请求网络监听
     */
    @Override
    public void onResult(Object result) {
        // Result of task 263 for touch or download clicks. With ret "0" and a click id, that id is
        // substituted into all four tracking lists and passed on as the GDT click id; otherwise
        // the lists stay as they were and an empty id is passed.
        TaskEntity entity = (TaskEntity) result;
        if (263 == entity.taskId) {
            GdtEntity mGdtEntity = (GdtEntity) entity.outObject;
            String id = "";
            if (!TextUtils.isEmpty(mGdtEntity.getRet()) && mGdtEntity.getRet().equals("0")
                    && !TextUtils.isEmpty(mGdtEntity.getClickid())) {
                lpgclick = Utils.replaceClickId(lpgclick, mGdtEntity.getClickid());
                downsucc = Utils.replaceClickId(downsucc, mGdtEntity.getClickid());
                installsucc = Utils.replaceClickId(installsucc, mGdtEntity.getClickid());
                appactive = Utils.replaceClickId(appactive, mGdtEntity.getClickid());
                id = mGdtEntity.getClickid();
            }
            if (clickType == 0) {
                // 落地页地址不为空时替换为返回的地址
                if (!TextUtils.isEmpty(mGdtEntity.getDstlink(mAdEntity.noxy))) {
                    vlpg = mGdtEntity.getDstlink(mAdEntity.noxy);
                    if (vlpg.contains("__CLICK_ID__")) {
                        vlpg = vlpg.replaceAll("__CLICK_ID__", mGdtEntity.getClickid());
                    }
                }
                onTouchClick(id);
            }
            // Download case: the dstlink, if any, replaces the saved download URL before the
            // download path runs.
            if (clickType == 2) {
                if (!TextUtils.isEmpty(mGdtEntity.getDstlink(mAdEntity.noxy))) {
                    onDownloadStart_url = mGdtEntity.getDstlink(mAdEntity.noxy);
                    if (onDownloadStart_url.contains("__CLICK_ID__")) {
                        onDownloadStart_url = onDownloadStart_url.replaceAll("__CLICK_ID__", mGdtEntity.getClickid());
                    }
                }
                onDownloadStartClick(onDownloadStart_url);
            }
        }
    }

    /**
     * 出现异常通知
     */
    @Override
    public void onError(Object result) {
        // On a failed task 263 the pending click or download still runs, without a click id and
        // with the unmodified URL.
        TaskEntity entity = (TaskEntity) result;
        if (263 == entity.taskId) {
            if (clickType == 0) {
                onTouchClick("");
            }
            if (clickType == 2) {
                onDownloadStartClick(onDownloadStart_url);
            }
        }
    }


    /**
     * 开始下载
     */
    private void startDownLoad(long record_id) {
        // Starts DownloadService with the record id and ad details, and also starts gdService with
        // the same extras when Utils.isServiceExisted reports DownloadService as not running; any
        // failure is only logged.
        try {
            Utils.showToast(this, "正在下载中...请稍候!");
            // 启动 下载程序
            {
                Intent intent = new Intent(getApplicationContext(),DownloadService.class);
                intent.putExtra("action", "b");
                intent.putExtra("id", record_id);
                intent.putExtra("isdown", true);
                intent.putExtra("dtimes", AdVideoActivity.this.dtimes);
                intent.putExtra("hidedtip", mAdEntity.hidedtip);
                intent.putExtra("pkg", mAdEntity.pkg);
                getApplicationContext().startService(intent);

                if (!Utils.isServiceExisted(this, DownloadService.class.getName())) {
                    Intent intent2 = new Intent(getApplicationContext(),gdService.class);
                    intent2.putExtra("action", "b");
                    intent2.putExtra("id", record_id);
                    intent2.putExtra("isdown", true);
                    intent2.putExtra("dtimes", AdVideoActivity.this.dtimes);
                    intent2.putExtra("hidedtip", mAdEntity.hidedtip);
                    intent2.putExtra("pkg", mAdEntity.pkg);
                    getApplicationContext().startService(intent2);
                }
            }
        } catch (Throwable t) {
            Log.d(getClass().getName(), "start download err.", t);
        }
    }

    /**
     * 添加下载
     */
    public long insertDownloadRecord(Context context, String url) {
        // Builds the download record from the ad entity and this activity's current tracking
        // lists, so a click id substituted earlier is stored too. The install and activation lists
        // are also saved in preferences keyed by the download URL, only when non-empty; a failure
        // there leaves both unset on the record. Returns the database id.
        long id = 0;
        Record mRecord = new Record();
        mRecord.setUrl(url);
        if (!TextUtils.isEmpty(mAdEntity.pkg)) {
            mRecord.setPkgName(mAdEntity.pkg);
        }
        mRecord.setCname(Utils.list2String(mAdEntity.cname));
        mRecord.setDownsucc(Utils.list2String(downsucc));
        try {
            if (!Utils.stringIsEmpty(Utils.list2String(installsucc))) {
                PreferencesHelper.getInstance(context).savaInstallsucc(mRecord.getUrl(), Utils.list2String(installsucc));
                mRecord.setInstallsucc(Utils.list2String(installsucc));
            }
            if (!Utils.stringIsEmpty(Utils.list2String(appactive))) {
                PreferencesHelper.getInstance(context).savaAppactive(mRecord.getUrl(), Utils.list2String(appactive));
                mRecord.setAppactive(Utils.list2String(appactive));
            }
        } catch (Throwable t) {

        }
        mRecord.setApkmd5(mAdEntity.md5);
        mRecord.setSin(mAdEntity.sin);
        mRecord.setRpt(mAdEntity.rpt);
        mRecord.setAppname(mAdEntity.appname);
        mRecord.setAppicon(mAdEntity.appicon);
        mRecord.setReportTasksFlag(0);
        id = DatabaseUtils.insertRecord(context, mRecord);
        return id;
    }

    /**
     * 下载回调
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Marks the pending action as a download so the task-263 callbacks resume
        // onDownloadStartClick. With clktype 1 the task is built from vlpg, not the download URL,
        // and the saved URL is the fallback if no dstlink comes back.
        clickType = 2;
        onDownloadStart_url = url;
        if (clktype == 1) {
            // url不需要拼接xy
            HttpUtil.AddTaskToQueueHead(vlpg, 263, new GdtParser(), this);// 添加上报的任务
        } else {
            onDownloadStartClick(url);
        }
    }

    /**
     * Only http(s) URLs that look like APKs are handled; anything else is ignored. The click
     * report and the service start happen together and only while databaseId is 0, though a record
     * is inserted either way.
     */
    private void onDownloadStartClick(String url) {
        try {
            Uri link2 = Uri.parse(url);
            String scheme = link2.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https")) {// 如果点击的是apk走自身下载
                if (link2.getPath().toLowerCase().endsWith(".apk") || Utils.isAPK(url)) {
                    // 客户端内部下载
                    long idRecord;
                    idRecord = insertDownloadRecord(this, url);
                    if (databaseId == 0) {
                        databaseId = idRecord;
                        ReportRule.Builder builder = new ReportRule.Builder();
                        builder.arrayList(lpgclick).clickXY(dx, dy, ux, uy)
                                .currentPosition((int) JMMediaManager.getCurrentPosition() / 1000)
                                .sendTypeId(MacroReplace.SEND_TYPE_CLICK).build().sendReportTrack();
                        startDownLoad(idRecord);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the landing page and hands the player back to the feed: it may be replaced again,
     * switches to list mode, remembers its current state for the next switch and restarts
     * auto-play if used. It then sends the lpgclose reports with type 528. The finally block makes
     * finish() run even if a step throws, e.g. when mAdEntity is null because the intent had no
     * entity.
     */
    private void finishActivity() {
        // 停掉WebView
        try {
            if (mMainRoom != null && mWebView != null) {
                mMainRoom.removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            }

            // 还原播放
            {
                if (mVideoView != null) {
                    // 可以替换
                    mVideoView.setCanReplace(true);
                    mVideoView.currentScreen = Jmvd.SCREEN_WINDOW_LIST;
                    // Storing the current state here is what onCreate reads through
                    // getmSwitchParentState on the next open.
                    mVideoView.setmSwitchParentState(mVideoView.currentState);
                    if (mVideoView.isAutoPlay()) {
                        AutoPlayManager.getInstance().start();
                    }

                    if(mVideoView.getBackView()!=null)mVideoView.getBackView().setVisibility(View.GONE);
                }
            }
            new ReportRule.Builder()
                    .arrayList(mAdEntity.lpgclose)
                    .sendTypeId(528)
                    .setRequestListener(new OnSendReportListener() {
                        @Override
                        public void onSuccess(String clickid) {
                            try {
                                mAdEntity.lpgclose.remove(clickid);
                                // Removes both the plain click id and the same id with "@@"
                                // appended, so an entry stored in either form is dropped after a
                                // successful send.
                                mAdEntity.lpgclose.remove(clickid + "@@");
                                if (mVideoView != null && mVideoView.mAdEntity != null && mVideoView.mAdEntity.lpgclose != null) {
                                    mVideoView.mAdEntity.lpgclose.remove(clickid);
                                }
                            } catch (Throwable t) {

                            }
                        }
                    }).build().sendReportTrack();
        } catch (Throwable t) {

        } finally {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Pauses and resumes playback through the player's static helpers, tying it to this
        // activity's lifecycle.
        Jmvd.onPlayOnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Jmvd.onPlayOnResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(getClass().getName(), "feedvideo-->onStop");
        // Blocks replacement of the player while this page is in the background; finishActivity
        // sets it back to true.
        if (mVideoView != null) mVideoView.setCanReplace(false);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; in portrait it runs finishActivity before
        // the default back handling.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(false);
            setVideoScreen(false);
        } else {
            finishActivity();
            super.onBackPressed();
            // 置空当前控件退出
        }
    }

    @Override
    protected void onDestroy() {

        // Skipped when finishActivity already destroyed and nulled the web view.
        if (mMainRoom != null && mWebView != null) {
            mMainRoom.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        if (mVideoRoom != null) {
            // Detaches the shared player from this activity's view tree so it can be added to
            // another parent.
            mVideoRoom.removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * Chrome client used whenever LPGClient is: shows page alerts and location prompts as dialogs
     * and drives the progress bar.
     */
    private class LPGWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            //   这里写入你自定义的window alert
            if (!isDestroyed() && !isFinishing()) {
                // The alert is confirmed right after the dialog is shown, so the page's JavaScript
                // continues without waiting for the button; true stops the WebView from showing
                // its own alert.
                new AlertDialog.Builder(AdVideoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
                result.confirm();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Same rule as the first chrome client: 100 hides the bar, lower values show it again
            // and set the level.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.INVISIBLE);
            } else if (View.INVISIBLE == mProgressBar.getVisibility()) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }


        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            final String mOrigin = origin;
            final GeolocationPermissions.Callback mCallback = callback;
            // Asks the user for each request; the final false tells WebView not to remember the
            // answer, so the same origin is asked again next time.
            new AlertDialog.Builder(AdVideoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setMessage(mOrigin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCallback.invoke(mOrigin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCallback.invoke(mOrigin, false, false);
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Intercepts link loads in the landing page. url and view keep the last intercepted target so
     * that openMethod, called directly or from the task-263 callbacks, knows what to open and
     * where to load it.
     */
    private class LPGClient extends WebViewClient implements TaskEntity.OnResultListener {
        private String url;
        private WebView view;

        @Override
        public boolean shouldOverrideUrlLoading(WebView mFSWebView, String mUrl) {

            view = mFSWebView;
            url = mUrl;
            boolean flag = true;
            // A landing URL that is still empty takes the first intercepted URL.
            if (Utils.stringIsEmpty(vlpg))
                vlpg = mUrl;
            // Always true because isTouch stays 0. With clktype 1 the load is cancelled (true) and
            // onResult or onError of this client reopens the link; otherwise openMethod decides
            // synchronously.
            if (isTouch != 1) {
                // 点击
                if (clktype == 1) {
                    HttpUtil.AddTaskToQueueHead(vlpg, 263, new GdtParser(), this);// 添加上报的任务
                } else {
                    // 正常点击
                    flag = openMethod(lpgclick, "");
                }
            }
            return flag;
        }

        /**
         * Does nothing once a touch click already ran, and then returns true, so the WebView drops
         * the navigation. Otherwise it reports the given click list, notifies the feed listener,
         * then opens a deep link, a download, the page itself, a phone or SMS intent, or another
         * app. Returning false hands the URL back to the WebView; true means it was handled here.
         */
        private boolean openMethod(ArrayList<String> lpgclick, String notifyurl) {
            boolean flag = true;
            try {
                if (!isOnTouch) {// 未经过ontouch点击时才处理
                    try {

                        // 上报点击
                        String viewLocation = null;
                        // Same location rule as onTouchClick: player for URL pages, web view for
                        // inline HTML or no player.
                        if (mVideoView != null && mAdEntity != null) {
                            if (Utils.stringIsEmpty(mAdEntity.vhtml)) {
                                viewLocation = Utils.getViewLocation(mVideoView);
                            } else {
                                viewLocation = Utils.getViewLocation(mWebView);
                            }
                        } else {
                            viewLocation = Utils.getViewLocation(mWebView);
                        }
                        new ReportRule.Builder().arrayList(lpgclick)
                                .clickXY(dx, dy, ux, uy)
                                .change_WH(Utils.getRigthWH(getBaseContext()), Utils.getErroWH(getBaseContext()), viewLocation)
                                .currentPosition((int) JMMediaManager.getCurrentPosition() / 1000)
                                .sendTypeId(MacroReplace.SEND_TYPE_CLICK).setGdtClickId(notifyurl)
                                .setRequestListener(new OnSendReportListener() {
                                    @Override
                                    public void onSuccess(String clickid) {
                                        try {
                                            // lpgclick here is the parameter, so a successful send
                                            // removes the entry from the passed list (newClick
                                            // when called from onResult), not necessarily from the
                                            // field.
                                            lpgclick.remove(clickid);
                                            if (mVideoView != null && mVideoView.mAdEntity != null && mVideoView.mAdEntity.lpgclick != null) {
                                                mVideoView.mAdEntity.lpgclick.remove(clickid);
                                            }
                                        } catch (Throwable t) {

                                        }
                                    }
                                }).build().sendReportTrack();

                    } catch (Throwable t) {

                    }
                    try {
                        // feedvideo监控
                        if (mVideoView.mOnFeedVideoListener != null && mVideoView.getJMobFeedAd() != null) {
                            // The feed listener gets the player's isFirstClick value, which is
                            // then cleared, so only the first link click reports true.
                            mVideoView.mOnFeedVideoListener.onFeedVideoClick(mVideoView.isFirstClick, mVideoView.getJMobFeedAd());
                            mVideoView.isFirstClick = false;
                        }
                    } catch (Throwable t2) {
                    }
                    // A resolvable deep link is opened and ends the method with true, cancelling
                    // the WebView load.
                    if (!Utils.stringIsEmpty(mAdEntity.dplink)) {
                        Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdEntity.dplink));
                        if (deepLinkIntent != null && Utils.deviceCanHandleIntent(AdVideoActivity.this, deepLinkIntent)) {
                            deepLinkIntent.setAction(Intent.ACTION_VIEW);
                            deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            AdVideoActivity.this.startActivity(deepLinkIntent);
                            return flag;
                        }
                    }
                    Uri link = Uri.parse(url);
                    Intent intent;
                    String scheme = link.getScheme().toLowerCase();
                    if (scheme.equals("http") || scheme.equals("https")) {
                        // 如果点击的是apk走自身下载
                        String lc2 = link.getPath().toLowerCase();
                        // The contains test also catches URLs with ".apk" inside the path; act 2
                        // forces the download path for any http(s) URL.
                        if (lc2.endsWith(".apk") || lc2.contains(".apk") || Utils.isAPK(url)
                                || mAdEntity.act == 2) {

                            // 客户端内部下载
                            long idRecord;
                            idRecord = insertDownloadRecord(AdVideoActivity.this, url);
                            if (databaseId == 0) {
                                databaseId = idRecord;
                                startDownLoad(idRecord);
                            }
                            flag = false;
                        } else {
                            if (isSendClick) {
                                isSendClick = false;// 不要删除！！！
                            }

                            // Before the target loads, a script sets every img in the current page
                            // to full width with automatic height.
                            view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');"
                                    + "for(var i = 0; i<imgs.length; i++){"
                                    + "imgs[i].style.width = '100%';" + "imgs[i].style.height = 'auto';" + "}");

                            view.loadUrl(url);

                            flag = false;
                        }
                    } else if (scheme.equals("tel")) {
                        // 处理url为tel
                        intent = new Intent();
                        // tel and sms links are started without checking that an app can handle
                        // them; an unhandled intent throws and falls to the catch.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        AdVideoActivity.this.startActivity(intent);
                    } else if (scheme.equals("sms")) {
                        // 处理url为sms
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        AdVideoActivity.this.startActivity(intent);
                    } else {
                        // 处理DeeplinkURL
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // An unresolvable link is converted by Utils.getUrlFromDepLink and opened
                        // only if that result resolves.
                        if (Utils.deviceCanHandleIntent(AdVideoActivity.this, intent)) {
                            AdVideoActivity.this.startActivity(intent);
                        } else {
                            url = Utils.getUrlFromDepLink(url);
                            Intent intent1 = new Intent();
                            intent1.setAction(Intent.ACTION_VIEW);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setData(Uri.parse(url));
                            if (Utils.deviceCanHandleIntent(AdVideoActivity.this, intent1)) {
                                AdVideoActivity.this.startActivity(intent1);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After any exception the decision falls back to the default WebViewClient answer
                // for the stored view and url.
                flag = super.shouldOverrideUrlLoading(this.view, url);
            }
            return flag;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 请求网络监听
         */
        @Override
        public void onResult(Object result) {
            // Result of the task queued by shouldOverrideUrlLoading. With ret "0" and a click id,
            // newClick is lpgclick with the id in place of __CLICK_ID__, the four lists are
            // updated, and a non-empty dstlink with coordinates filled becomes the URL to open;
            // without them the original list and URL are used with an empty id. The return value
            // of openMethod is dropped because the WebView already cancelled the load.
            TaskEntity entity = (TaskEntity) result;
            if (263 == entity.taskId) {
                GdtEntity mGdtEntity = (GdtEntity) entity.outObject;
                ArrayList<String> newClick = new ArrayList<String>();
                String id = "";
                if (!TextUtils.isEmpty(mGdtEntity.getRet()) && mGdtEntity.getRet().equals("0")
                        && !TextUtils.isEmpty(mGdtEntity.getClickid())) {
                    for (String item : lpgclick) {
                        String newItem = item.replaceAll("__CLICK_ID__", mGdtEntity.getClickid());
                        newClick.add(newItem);
                    }
                    lpgclick = Utils.replaceClickId(lpgclick, mGdtEntity.getClickid());
                    downsucc = Utils.replaceClickId(downsucc, mGdtEntity.getClickid());
                    installsucc = Utils.replaceClickId(installsucc, mGdtEntity.getClickid());
                    appactive = Utils.replaceClickId(appactive, mGdtEntity.getClickid());
                    id = mGdtEntity.getClickid();
                    // 落地页地址拼接xy，如果为空，就传原地址
                    if (!Utils.stringIsEmpty(mGdtEntity.getDstlink(mAdEntity.noxy))) {
                        url = Utils.replaceXY(mGdtEntity.getDstlink(mAdEntity.noxy), dx, dy, ux, uy, "openMethod");
                        if (url.contains("__CLICK_ID__")) {
                            url = url.replaceAll("__CLICK_ID__", mGdtEntity.getClickid());
                        }
                    }
                } else {
                    newClick = lpgclick;
                }
                // 拿到点击id的值，就需要上报
                openMethod(newClick, id);
            }
        }

        /**
         * 出现异常通知
         */
        @Override
        public void onError(Object result) {
            // A failed task still opens the originally intercepted URL and reports the unmodified
            // click list.
            TaskEntity entity = (TaskEntity) result;
            if (263 == entity.taskId) {
                // 无需替换点击id的值，直接上报原来返回的地址
                openMethod(lpgclick, "");
            }
        }

    }

}

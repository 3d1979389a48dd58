/*
 * Plays a full-screen video ad, then shows a follow-up page, which is either an unzipped local
 * HTML template or a landing page taken from the ad's HTML URL field. checkParams reads the first
 * ad entry from ADXConfigManager and builds the local paths. initViews stacks three layers (video,
 * landing page, optional in-app browser) and starts playback. Every view change and the final
 * close pass through UIHandler messages on the main thread, while a pool thread polls every 200 ms
 * and posts progress updates. Player events, button taps and template JavaScript callbacks each
 * report to tracking URLs, to AdxReportHelper and to AdxAdVideoSDK, and the close message puts
 * back the saved system music volume.
 */
package com.valretix.adx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.VideoView;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.download.ApkDownloadService;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxAdShowListener;
import com.valretix.adx.listener.AdxJavaScriptListener;
import com.valretix.adx.utils.AudioHelper;
import com.valretix.adx.view.AdxJavaScriptInterface;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.DensityUtil;
import com.valretix.common.utils.FileUtil;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.common.utils.StringUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.common.utils.ToastUtil;
import com.valretix.common.utils.ZipUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 视频播放Activity
 *
 */
public class AdxVideoActivity extends Activity implements View.OnClickListener, AdxAdShowListener {

    /**
     * Volume on the 0-100 scale used by AudioHelper.setVoice100; used when playback starts
     * unmuted, and on unmute when no ad volume has been saved yet.
     */
    private static final int DEFAULT_AD_VOLUME = 40;
    /**
     * Zero on the same 0-100 scale; it is also the start value of mSavedSystemMusicVolume until
     * initAudioModule reads the real level.
     */
    private static final int DEFAULT_MUTE_VOLUME = 0;

    public static final String EXTRA_DATA = "extra_data";
    /**
     * Key of the intent string extra read into mBlockId, which goes with every report and every
     * AdxAdVideoSDK callback.
     */
    public static final String EXTRA_BLOCK_ID = "extra_block_id";
    private static final String TAG = "ValretixAds_AdxVideoActivity";

    /**
     * UIHandler message codes: HTML loads the unzipped template and WEBVIEW shows the in-app
     * browser with the target URL. All codes share one switch, so their values must stay distinct.
     */
    private static final int HTML = 3, WEBVIEW = 5;
    /**
     * UPDATE_VIEW_REPLAY restarts playback, PROGRESS_UPDATE refreshes the bar, DECOMPRESS_ZIP
     * unzips the template, and CLOSE_AD_AND_FINISH_ACTIVITY puts back the volume and finishes.
     */
    private static final int UPDATE_VIEW_REPLAY = 1, PROGRESS_UPDATE = 6,
            DECOMPRESS_ZIP = 2, CLOSE_AD_AND_FINISH_ACTIVITY = 4;
    /**
     * Loads mHtmlTemplateUrl straight into the landing WebView; it is chosen when that URL is
     * non-empty and does not end in ".zip".
     */
    private static final int HTML_WEBVIEW = 7;
    /**
     * Tag values on the volume button that voiceControl reads to pick the toggle direction; a
     * button whose tag matches neither ignores clicks.
     */
    private static final String TAG_MUTE = "ON", TAG_NON_MUTE = "OFF";
    /**
     * Parsed with Color.parseColor into the fill of the playback progress bar.
     */
    private static final String COLOR_PROGRESS_BAR = "#3BB0A8";

    /**
     * 名称
     */
    private static final String NAME_HTML_INDEX = "index.html";
    /**
     * Name under which the JS bridge is exposed in mWvLandingPage; template scripts reach
     * HtmlJavascriptListener through an object of this name.
     */
    private static final String NAME_JS_BRIDGE_OBJECT = "ValretixNativeObject";

    /**
     * Fixed ids set on views built in code, so onClick can tell the clicked view apart; each value
     * must be unique within that switch.
     */
    private static final int ID_VIDEO_CLOSE_BUTTON = 6226433;
    private static final int ID_AD_DOWNLOAD_BUTTON = 6226434;
    private static final int ID_AD_VOLUME_BUTTON = 6226435;
    private static final int ID_AD_REPLAY_BUTTON = 6226436;
    private static final int ID_AD_CLOSE_BUTTON = 6226437;
    private static final int ID_PLAYING_PROGRESS_BAR = 6226438;
    private static final int ID_DOWNLOAD_BAR = 6226439;
    private static final int ID_URL_EDIT_TEXT = 6226440;
    private static final int ID_URL_BACK_BUTTON = 6226441;

    /**
     * element size
     */
    private static final int DEFAULT_BUTTON_SIZE = 32;
    /**
     * Sizes in dp; they are turned into pixels with DensityUtil.dip2px before they go into layout
     * params.
     */
    private static final int DEFAULT_CLOSE_BUTTON_SIZE = 28;
    private static final int DEFAULT_BUTTON_MARGIN = 8;

    /**
     * ad ui
     */
    private RelativeLayout
            mVideoViewLayout, // VideoView布局
            mLoadingViewLayout, // loading界面布局
            mDiyBrowserLayout; // 自定义Browser布局

    /**
     * 广告基本数据
     */
    private AdData mAdData;
    /**
     * First entry of mAdData's ad list, the only ad this screen shows; checkParams guarantees its
     * basic and extra info are non-null.
     */
    private AdData.AdInfo mAdInfo;
    private String mVideoUrl;
    private String mHtmlTemplateUrl;
    /**
     * Block id from the intent; it may be null if the extra is absent, and it is passed through
     * unchanged.
     */
    private String mBlockId;

    /**
     * 视频文件名和本地路径
     */
    private String mVideoName;
    /**
     * Local video path made of AD_VIDEO_ROOT_PATH plus the last segment of the video URL; this
     * activity only plays the file and never fetches it.
     */
    private String mVideoLocalPath;

    /**
     * video player
     */
    private VideoView mVideoView;
    /**
     * Null unless the ad asks for a progress bar, which is why every use checks for null first.
     */
    private ProgressBar mProgressBar; // 播放进度条
    /**
     * Duration in ms taken in onPrepared; it is the bar's maximum and the upper bound of the
     * polling loop.
     */
    private int mMaxDuration; // 最大播放时长
    /**
     * Last polled position, written on the main thread by PROGRESS_UPDATE and read by the polling
     * thread as a loop bound.
     */
    private int mCurrentPosition; // 当前播放位置
    /**
     * Saved in onPause before playback stops, so that onResume can seek back to it.
     */
    private int mPositionWhenPause; // 播放暂停时的位置
    /**
     * Full-size transparent overlay on the landing page, built only in the non-zip URL case; a tap
     * on its free area counts as an ad click.
     */
    private RelativeLayout mBtnControlParentView; // 广告控制按钮布局

    /**
     * html application
     */
    private WebView mWvLandingPage;
    private AdxJavaScriptInterface landingPageJSBridgeObject;
    /**
     * The zip and the folder both sit under AD_HTML_ROOT_PATH. decompressZip unpacks the first
     * into the second, and loadHtml then searches the folder.
     */
    private String mHtmlTemplateZipFullName; // HTML模板zip压缩包的带格式全名
    private String mHtmlTemplateZipName; // HTML模板名字(zip)
    private String mHtmlTemplateZipLocalPath; // HTML模板zip压缩包的本地路径
    private String mHtmlTemplateFolderLocalPath; // HTML模板文件夹的本地路径

    /**
     * diy browser
     */
    private WebView mWvBrowser;

    /**
     * 异步处理类
     */
    private UIHandler mHandler;

    /**
     * 音频工作类
     */
    private AudioHelper mAudioHelper;

    /**
     * 一些状态变量
     */
    private volatile boolean stopPlaying = false;
    /**
     * Raised by each updatePlayProgress call so an older loop sees a newer value and exits. For
     * example, the first prepare sets 1 and a replay's prepare sets 2, so the loop holding 1 stops
     * at its next check.
     */
    private volatile int mProgressGeneration = 0;
    /**
     * True while the template or landing page is shown; onResume then leaves the video alone, and
     * the back button uses it to pick which layer to restore.
     */
    private boolean mHtmlState = false; // Html展示 / 视频
    /**
     * Marks a pause caused by this screen (in-app browser, download dialog, onPause), so the back
     * button and dialog buttons know to resume.
     */
    private boolean mPlayingPaused = false; // 是否处于暂停状态
    /**
     * Once replay sets it, every later playVideo call reports a review instead of a start; nothing
     * in this class clears it.
     */
    private boolean mReplay = false; // 重新播放
    private boolean mReplayReward = false; // 重播奖励
    /**
     * System music level before the ad changed it; it is put back on the close message, on a
     * player error and when the template folder is empty.
     */
    private int mSavedSystemMusicVolume = DEFAULT_MUTE_VOLUME;
    /**
     * -1 means no ad volume saved yet; voiceControl falls back to DEFAULT_AD_VOLUME for any value
     * of 0 or below.
     */
    private int mSavedAdVolume = -1; // 广告原始音量
    /**
     * Starts true and is never reassigned here, so playback always begins at DEFAULT_MUTE_VOLUME
     * with the mute icon shown.
     */
    private boolean mutePlay = true;
    private boolean isHtmlTemplateValid = true; // HTML模板文件是否有效

    /**
     * 检查passin参数
     *
     * @return
     */
    private boolean checkParams() {
        // The block id is read first, so that failure callbacks below already carry it.
        mBlockId = getIntent().getStringExtra(EXTRA_BLOCK_ID);

        // The ad comes from the config manager's data for argument 1, not from the intent.
        AdData mAdData = ADXConfigManager.getInstance().getConfigData(1);

        // On a null or empty ad list, onPlayFailed notifies the SDK and finishes, and onCreate
        // then returns before any view or audio setup.
        if (mAdData == null || mAdData.getAdInfos() == null ||
                mAdData.getAdInfos().isEmpty()) {
            onPlayFailed(null); // 播放失败回调
            return false;
        }

        this.mAdData = mAdData;
        // Only the first ad is shown; any others in the list are ignored.
        mAdInfo = mAdData.getAdInfos().get(0);

        if (mAdInfo == null || mAdInfo.getBasicInfo() == null || mAdInfo.getExtraInfo() == null) {
            onPlayFailed(null); // 播放失败回调
            return false;
        }

        // 拼接视频本地地址
        mVideoUrl = mAdInfo.getExtraInfo().getVideoUrl();
        // Requires a non-null video URL. For example, ".../media/clip.mp4" gives index just past
        // the last '/', so the name is "clip.mp4". With no '/' at all, lastIndexOf gives -1, index
        // becomes 0 and the whole URL is the name.
        int index = mVideoUrl.lastIndexOf('/') + 1;
        mVideoName = mVideoUrl.substring(index);
        mVideoLocalPath = ValretixAdsConfig.AD_VIDEO_ROOT_PATH + mVideoName;

        // 拼接HTML模板本地地址
        mHtmlTemplateUrl = mAdInfo.getExtraInfo().getHtmlUrl();
        // As the inline comments say, the zip path takes the name with its type and the folder
        // path the name without it, so archive and folder sit side by side.
        mHtmlTemplateZipFullName = IdsUtil.getFileAllNameByUrl(mHtmlTemplateUrl); // 全名(带类型)
        mHtmlTemplateZipName = IdsUtil.getFileNameByUrl(mHtmlTemplateUrl);
        mHtmlTemplateZipLocalPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + mHtmlTemplateZipFullName;
        mHtmlTemplateFolderLocalPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + mHtmlTemplateZipName;
        
        // 检查HTML模板文件是否有效, 即zip包是否存在
        File htmlFile = new File(mHtmlTemplateZipLocalPath);
        // Valid only if the URL's format is "zip" (any case) and the archive is already on disk.
        isHtmlTemplateValid = "zip".equalsIgnoreCase(IdsUtil.getFileFormat(mHtmlTemplateUrl)) && htmlFile.exists();

        return true;
    }

    /**
     * 关闭视频播放页面
     *
     * @param v
     */
    private void closeVideoView(ImageView v) {
        // 关闭按钮变叉号
        v.setImageDrawable(ResourceUtil.getDrawableResource(getContext(), "adx_close_end.png"));
        // 视频播放终止
        mVideoView.stopPlayback();
        // 加载HTML模板
        if (!TextUtils.isEmpty(mHtmlTemplateUrl) && !mHtmlTemplateUrl.endsWith(".zip")) {
            // A non-empty URL that does not end in ".zip" goes to the landing page; an empty URL
            // or a zip goes to the template. After stopPlayback this path posts its own message
            // instead of relying on the completion listener.
            postAdEvent(HTML_WEBVIEW);
        } else {
            postAdEvent(HTML);
        }
    }

    /**
     * 解压缩成文件夹
     */
    private void decompressZip() {
        // Runs on the main thread, because DECOMPRESS_ZIP is handled by mHandler on the main
        // looper.
        try {
            File htmlZipFile = new File(mHtmlTemplateZipLocalPath);
            if (htmlZipFile.exists()) {
                File htmlFolder = new File(mHtmlTemplateFolderLocalPath); // 不存在就先创建
                // Creates the target folder, including missing parents, only when nothing exists
                // at that path.
                if (!htmlFolder.exists() && !htmlFolder.isDirectory()) {
                    htmlFolder.mkdirs();
                }
                // Unpacks into the folder; loadHtml later looks there for index.html.
                ZipUtil.upZipFile(htmlZipFile, mHtmlTemplateFolderLocalPath); // 解压缩
            } else {
                LogUtil.e(TAG, "lost the zip");
            }
        } catch (Exception e) {
            // Failures are only logged; loadHtml then finds no files or no index.html and ends the
            // ad itself.
            e.printStackTrace();
            LogUtil.e(TAG, "failed to up zip");
        }
    }

    private Context getContext() {
        // The activity is its own Context for views, resources and services.
        return this;
    }

    /**
     * 初始化当前系统音量, 并设置广告播放初始音量
     */
    private void initAudioModule() {
        mAudioHelper = new AudioHelper(getContext());
        // The current level is read before anything changes it, so it can be put back when the ad
        // ends or fails.
        mSavedSystemMusicVolume = mAudioHelper.get100CurrentVolume();
        LogUtil.d(TAG, "System music volume : " + mSavedSystemMusicVolume);

        // Because mutePlay is true, the ad starts at volume 0.
        if (mutePlay) {
            mAudioHelper.setVoice100(DEFAULT_MUTE_VOLUME);
        } else {
            mAudioHelper.setVoice100(DEFAULT_AD_VOLUME);
        }
    }

    /**
     * diy浏览其
     *
     * @param father
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initDiyBrowserView(ViewGroup father) {
        // 1.窗口布局
        if (3 == mAdInfo.getBasicInfo().getJumpType()) {
            // Only jump type 3 gets an in-app browser; any other type leaves mDiyBrowserLayout and
            // mWvBrowser null.
            mDiyBrowserLayout = new RelativeLayout(getContext());
            LayoutParams browserLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            browserLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // ==> rl_layout
            father.addView(mDiyBrowserLayout, browserLayoutParams);

            mDiyBrowserLayout.setBackgroundColor(Color.WHITE);

            mWvBrowser = new WebView(this);
            mWvBrowser.requestFocus();

            mWvBrowser.getSettings().setSupportZoom(true);
            mWvBrowser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWvBrowser.getSettings().setLoadWithOverviewMode(true);
            mWvBrowser.getSettings().setUseWideViewPort(true);
            mWvBrowser.getSettings().setJavaScriptEnabled(true);
            mWvBrowser.getSettings().setDomStorageEnabled(true);
            // http and https links load in place. Other schemes are handed to an app that resolves
            // ACTION_VIEW; if none resolves, nothing opens, yet true still stops the WebView from
            // loading the link. A parse or start failure returns false so the WebView handles the
            // link itself.
            mWvBrowser.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = true;
                    // startsWith("http") already matches https links as well.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                    } else {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = false;
                        }
                    }
                    return result;
                }
            });
            RelativeLayout.LayoutParams mWebViewLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mWebViewLayoutParams.addRule(RelativeLayout.BELOW, 123);
            mWebViewLayoutParams.addRule(RelativeLayout.ABOVE, 456);
            mDiyBrowserLayout.addView(mWvBrowser, mWebViewLayoutParams);

            // 2.显示url和返回按钮
            EditText edittext = new EditText(this);
            // The text field shows the ad's target URL above the page.
            edittext.setId(ID_URL_EDIT_TEXT);
            RelativeLayout.LayoutParams layout_param_et = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout_param_et.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            edittext.setText(mAdInfo.getBasicInfo().getTargetUrl());
            edittext.setTextColor(Color.BLACK);
            mDiyBrowserLayout.addView(edittext, layout_param_et);

            Button backBtn = new Button(this);
            // Its clicks go to onClick's ID_URL_BACK_BUTTON case, which hides this layer and
            // restores the previous one.
            backBtn.setId(ID_URL_BACK_BUTTON);
            backBtn.setText("返回");

            RelativeLayout.LayoutParams layout_param_bt = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout_param_bt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            backBtn.setOnClickListener(this);
            mDiyBrowserLayout.addView(backBtn, layout_param_bt);

            // Hidden until onAdClick (jump type 3) or the WEBVIEW message shows it.
            mDiyBrowserLayout.setVisibility(View.GONE);
        }
    }

    /**
     * loading界面启动
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initLoadingView(ViewGroup father) {
        /**
         * 1. loading布局
         */
        mLoadingViewLayout = new RelativeLayout(getContext());
        // White layer that hosts the landing WebView; it sits above the video layer in the root
        // FrameLayout.
        mLoadingViewLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams loadingLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // ==> rl_layout
        father.addView(mLoadingViewLayout, loadingLayoutParams);

        /**
         * 2. 着陆页loading页
         */
        mWvLandingPage = new WebView(this);
        mWvLandingPage.requestFocus();

        mWvLandingPage.getSettings().setJavaScriptEnabled(true);
        mWvLandingPage.getSettings().setSupportZoom(true);
        mWvLandingPage.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWvLandingPage.getSettings().setLoadWithOverviewMode(true);
        mWvLandingPage.getSettings().setUseWideViewPort(true); // 适应屏幕

        // 着陆界面设置
        mLoadingViewLayout.addView(mWvLandingPage, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // 监听提供接口
        landingPageJSBridgeObject = new AdxJavaScriptInterface(new HtmlJavascriptListener());
        // JavaScript calls from the template arrive at HtmlJavascriptListener through this bridge.
        mWvLandingPage.addJavascriptInterface(landingPageJSBridgeObject, NAME_JS_BRIDGE_OBJECT);

        // 非Html模板才有的东西
        if (!TextUtils.isEmpty(mHtmlTemplateUrl) &&
                !mHtmlTemplateUrl.endsWith(".zip")) {
            /**
             * 3. 广告按钮布局
             */
            mBtnControlParentView = new RelativeLayout(this);
            // Using ID_DOWNLOAD_BAR routes taps on the overlay's free area to the same click
            // handling as the download button.
            mBtnControlParentView.setId(ID_DOWNLOAD_BAR);
            mBtnControlParentView.setBackgroundColor(Color.TRANSPARENT);
            mBtnControlParentView.setOnClickListener(this);

            // 充满父控件
            RelativeLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added after the WebView so it draws on top of it and receives the taps.
            mLoadingViewLayout.addView(mBtnControlParentView, params); // ==> rl_layout

            /**
             * 4. 关闭按钮
             */
            int margin = DensityUtil.dip2px(this, DEFAULT_BUTTON_MARGIN);
            ImageView btnCloseLoading = new ImageView(getContext());
            // Tapping it posts CLOSE_AD_AND_FINISH_ACTIVITY.
            btnCloseLoading.setId(ID_AD_CLOSE_BUTTON);
            btnCloseLoading.requestFocus();
            btnCloseLoading.setImageDrawable(ResourceUtil.getDrawableResource(getContext(),
                    "adx_close.png")); // 右上(X)
            params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(getContext(), DEFAULT_CLOSE_BUTTON_SIZE),
                    DensityUtil.dip2px(getContext(), DEFAULT_CLOSE_BUTTON_SIZE));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(margin, margin, margin, margin);
            btnCloseLoading.setVisibility(View.VISIBLE);
            btnCloseLoading.setOnClickListener(this);
            mBtnControlParentView.addView(btnCloseLoading, params); // ==> rl_layout

            /**
             * 5. 重播按钮
             */
            ImageView btnReplay = new ImageView(getContext());
            // Tapping it calls replay, which hides this layer through playVideo.
            btnReplay.setId(ID_AD_REPLAY_BUTTON);
            btnReplay.requestFocus();
            btnReplay.setImageDrawable(ResourceUtil.getDrawableResource(getContext(),
                    "adx_replay_button_down_minimal.png"));
            params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_SIZE),
                    DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_SIZE));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(margin, margin, margin, margin);
            btnReplay.setVisibility(View.VISIBLE);
            btnReplay.setOnClickListener(this);
            mBtnControlParentView.addView(btnReplay, params); // ==> rl_layout
        }

        // 初始化隐藏
        mLoadingViewLayout.setVisibility(View.GONE);
    }

    /**
     * 视频播放 初始化
     *
     * @param father
     */
    private void initVideoView(ViewGroup father) {
        // 广告进度&下载进度条布局
        mVideoViewLayout = new RelativeLayout(getContext());
        // Video layer; playVideo shows it again for each start or replay.
        father.addView(mVideoViewLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 创建视频播放器
        mVideoView = new VideoView(this);
        // Any player error puts back the system volume and fails the ad. Returning true marks the
        // error as handled, so MediaPlayer does not go on to call the completion listener.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e(TAG, "Video play error, what=" + what + ", extra=" + extra);
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    LogUtil.v(TAG, "Media Error, Server Died " + extra);
                } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    String errorStr = "" + extra;
                    // -1004 and -110 are the values of MediaPlayer.MEDIA_ERROR_IO and
                    // MEDIA_ERROR_TIMED_OUT; here they only change the logged text.
                    if (extra == -1004) {
                        errorStr = "文件不存在或错误，或网络不可访问";
                    } else if (extra == -110) {
                        errorStr = "网络超时";
                    }
                    LogUtil.v(TAG, "Media Error, Error Unknown " + errorStr);
                }
                mAudioHelper.setVoice100(mSavedSystemMusicVolume);
                onPlayFailed(mAdInfo);
                return true;
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is known only once prepared; clearing stopPlaying lets a new
                // polling loop run after a pause or replay.
                mMaxDuration = mVideoView.getDuration();
                LogUtil.d(TAG, "Video on prepared : " + mMaxDuration);
                stopPlaying = false;

                // 初始化进度条
                if (mProgressBar != null) {
                    mProgressBar.setMax(mMaxDuration);
                    // The bar starts from the last polled position, which after a replay is the
                    // old value until the first new poll.
                    mProgressBar.setProgress(mCurrentPosition);
                }

                // 线程更新进度
                updatePlayProgress();

                // 先异步解压HTML模板
                Message msg = Message.obtain(mHandler, DECOMPRESS_ZIP);
                msg.sendToTarget();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Polling stops first; then the reward and end reports are sent, and the follow-up
                // page is chosen.
                stopPlaying = true;
                onVideoReward(mAdInfo); // 播放完成奖励用户

                Message msg;

                 // 广告结束上报...
                onVideoOver(mAdInfo);

                 // An empty or ".zip" HTML URL selects the local template; any other URL is loaded
                 // directly.
                 if (!(!TextUtils.isEmpty(mHtmlTemplateUrl)
                    && !mHtmlTemplateUrl.endsWith(".zip"))) {
                        msg = Message.obtain(mHandler, HTML); // 1.加载HTML
                 }else { // 直接加载URL到webview
                        msg = Message.obtain(mHandler, HTML_WEBVIEW);
                 }
                 msg.sendToTarget();
            }

        });

        // 设置居中
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoViewLayout.addView(mVideoView, videoParams);

        /**
         * 1. auto 关闭按钮
         */
        if (mAdInfo.getExtraInfo().isShowCloseButton()) {
            ImageView btnCloseVideo = new ImageView(getContext());
            btnCloseVideo.setId(ID_VIDEO_CLOSE_BUTTON);
            btnCloseVideo.requestFocus();
            btnCloseVideo.setImageDrawable(ResourceUtil.getDrawableResource(
                    getContext(), "adx_close.png")); // X
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(getContext(), DEFAULT_CLOSE_BUTTON_SIZE),
                    DensityUtil.dip2px(getContext(), DEFAULT_CLOSE_BUTTON_SIZE));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_MARGIN);
            params.leftMargin = DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_MARGIN);
            btnCloseVideo.setVisibility(View.VISIBLE);
            btnCloseVideo.setOnClickListener(this);
            mVideoViewLayout.addView(btnCloseVideo, params);
        }

        /**
         * 2. auto 下载按钮
         */
        if (mAdInfo.getExtraInfo().isShowDownloadButton()) {
            ImageView btnDownload = new ImageView(getContext());
            btnDownload.setId(ID_AD_DOWNLOAD_BUTTON);
            btnDownload.requestFocus();
            btnDownload.setImageDrawable(ResourceUtil.getDrawableResource(getContext(),
                    "adx_download_button.png"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_SIZE),
                    DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_SIZE));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_MARGIN);
            params.bottomMargin = DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_MARGIN);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setOnClickListener(this);
            mVideoViewLayout.addView(btnDownload, params);
        }

        /**
         * 3. auto 音量控制
         */
        if (mAdInfo.getExtraInfo().isShowMuteButton()) {
            ImageView btnSound = new ImageView(this);
            btnSound.setId(ID_AD_VOLUME_BUTTON);
            btnSound.setOnClickListener(this);
            btnSound.requestFocus();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_SIZE),
                    DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_SIZE));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.rightMargin = DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_MARGIN);
            params.bottomMargin = DensityUtil.dip2px(getContext(), DEFAULT_BUTTON_MARGIN);
            mVideoViewLayout.addView(btnSound, params);
            if (mutePlay) {
                btnSound.setTag(TAG_MUTE);
                btnSound.setImageDrawable(ResourceUtil.getDrawableResource(getContext(),
                        "adx_mute_on.png"));
            } else {
                if (mSavedSystemMusicVolume == 0) {
                    btnSound.setTag(TAG_MUTE);
                    btnSound.setImageDrawable(ResourceUtil.getDrawableResource(getContext(),
                            "adx_mute_on.png"));
                } else {
                    // 初始声音打开
                    btnSound.setTag(TAG_MUTE);
                    btnSound.setImageDrawable(ResourceUtil.getDrawableResource(getContext(),
                            "adx_mute_off.png"));
                }
            }
        }

        /**
         * 4. Progress Bar
         */
        if (mAdInfo.getExtraInfo().isShowProgressButton()) {
            mProgressBar = new ProgressBar(this, null,
                    android.R.attr.progressBarStyleHorizontal); // 水平进度样式
            ColorDrawable d = new ColorDrawable(Color.parseColor(COLOR_PROGRESS_BAR));
            ClipDrawable progressClip = new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            mProgressBar.setId(ID_PLAYING_PROGRESS_BAR);
            mProgressBar.setBackgroundColor(Color.TRANSPARENT);
            mProgressBar.setProgressDrawable(progressClip);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 2));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mVideoViewLayout.addView(mProgressBar, params);
        }
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        // ==> add to act
        FrameLayout mAdRootLayout = new FrameLayout(this);
        // Root FrameLayout that stacks the video, landing and browser layers in that order;
        // visibility decides which one is seen.
        mAdRootLayout.setFocusable(true);
        mAdRootLayout.requestFocus(View.FOCUS_DOWN);
        mAdRootLayout.setBackgroundColor(Color.BLACK);
        setContentView(mAdRootLayout);

        // The video layer must exist before playVideo, and the loading layer before loadHtml or
        // loadLandingPage use it.
        initVideoView(mAdRootLayout);
        initLoadingView(mAdRootLayout);
        initDiyBrowserView(mAdRootLayout);

        // Playback starts as soon as the views exist; there is no wait for the user.
        playVideo();
    }

    /**
     * 加载Html到WebView --->用户可以清楚的执行操作了<---
     */
    @SuppressLint("AddJavascriptInterface")
    private void loadHtml() {
        // Guards calls that come before initLoadingView has run.
        if (mWvLandingPage == null) {
            LogUtil.d(TAG, "webview landing page is null");
            return;
        }

        try {
            // 加载本地Html
            List<File> files = FileUtil.listFilesInDir(new File(mHtmlTemplateFolderLocalPath), true);
            if (files == null || files.size() < 1) {
                mAudioHelper.setVoice100(mSavedSystemMusicVolume);
                onPlayFailed(mAdInfo);
                finish();
                return;
            }
            // "index.html" Check
            File index = null;
            // The first file named index.html wins, at any depth, in the order listFilesInDir
            // returns.
            for (int i = 0; i < files.size(); ++i) {
                if (NAME_HTML_INDEX.equals(files.get(i).getName())) {
                    index = files.get(i);
                    break;
                }
            }
            // html文档Check
            if (index == null || !index.exists()) {
                LogUtil.e(TAG, "lost index html");
                mHandler.sendEmptyMessage(CLOSE_AD_AND_FINISH_ACTIVITY);
                return;
            }
            // 页面加载完成后调用replayButton
            mWvLandingPage.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogUtil.d(TAG, "load javascript: replayButton");
                    mWvLandingPage.loadUrl("javascript:replayButton()");
                }
            });
            mWvLandingPage.loadUrl("file://" + index.getPath()); // 本地
            mLoadingViewLayout.setVisibility(View.VISIBLE); // loading界面
            mVideoViewLayout.setVisibility(View.GONE);

            if (mDiyBrowserLayout != null) {
                mDiyBrowserLayout.setVisibility(View.GONE);
            }

            // The HTML state stops onResume from restarting the video behind the page.
            mHtmlState = true;
            onHtmlStart(mAdInfo);
        } catch (Exception e) {
            e.printStackTrace();
            mHtmlState = false;
            mHandler.sendEmptyMessage(CLOSE_AD_AND_FINISH_ACTIVITY);
        }
    }

    /**
     * 加载着陆页
     */
    private void loadLandingPage() {
        if (TextUtils.isEmpty(mHtmlTemplateUrl)
                && mHtmlTemplateUrl.endsWith(".zip")) {
            mHandler.sendEmptyMessage(CLOSE_AD_AND_FINISH_ACTIVITY);
            mHtmlState = false;
        } else {
            // An "http:" or "https:" prefix is loaded as a URL; any other string is treated as
            // inline HTML markup and rendered with loadDataWithBaseURL and a null base.
            if (mHtmlTemplateUrl.startsWith("http:") || mHtmlTemplateUrl.startsWith("https:")) {
                // 1. 网络着陆页
                mWvLandingPage.loadUrl(mHtmlTemplateUrl);
                mHtmlState = true;
                // 2. loading界面
                mVideoViewLayout.setVisibility(View.GONE);
                mLoadingViewLayout.setVisibility(View.VISIBLE);

                if (mDiyBrowserLayout != null) {
                    mDiyBrowserLayout.setVisibility(View.GONE);
                }
            } else {
                // 1. 本地着陆页
                mWvLandingPage.loadDataWithBaseURL(null, mHtmlTemplateUrl,
                        "text/html", "UTF-8", null);
                mHtmlState = true;

                // 2. loading界面
                mVideoViewLayout.setVisibility(View.GONE);
                mLoadingViewLayout.setVisibility(View.VISIBLE);

                if (mDiyBrowserLayout != null) {
                    mDiyBrowserLayout.setVisibility(View.GONE);
                }
            }
            // onHtmlStart only logs here.
            onHtmlStart(mAdInfo);
        }
    }

    /**
     * 广告点击处理
     */
    private void onAdClick(boolean isTemplateClick) {

        // All click routing uses the ad's basic info; the isTemplateClick flag is not read in this
        // method.
        AdData.BasicInfo basicInfo = mAdInfo.getBasicInfo();
        String protocol = basicInfo.getDeepLink();
        String targetUrl = basicInfo.getTargetUrl();
        int jumpType = basicInfo.getJumpType();
        LogUtil.i(TAG, "video jumpType: " + jumpType);

        // A deep link is used only when it, the package name and an installed package are all
        // present. It opens as a new-task ACTION_VIEW, and the ad closes whether or not the launch
        // worked.
        if (!TextUtils.isEmpty(protocol)&&
             !TextUtils.isEmpty(basicInfo.getPackageName())&&
             ContextUtil.isApplicationInstalled(getContext(), basicInfo.getPackageName())) {
            LogUtil.d(TAG, "deepLinkUri --> " + protocol);
            try {
                // 拉起第三方应用
                Uri uri = Uri.parse(protocol);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(TAG, "not found support this protocol:"
                        + protocol);
                e.printStackTrace();
            }
            postAdEvent(CLOSE_AD_AND_FINISH_ACTIVITY);
        } else if(!StringUtil.isEmpty(targetUrl)){ // 根据跳转类型进行跳转
             LogUtil.d(TAG, "onClick targetUrl --> " + targetUrl);
             if (jumpType == 0 || 7 == jumpType) { // 下载跳转
                 startDownloadApk(targetUrl);
             }else if (1 == jumpType) { // 应用市场跳转
                 // Each jump type sends its own report code to AdxReportHelper.
                 AdxReportHelper.report(mAdInfo, mBlockId, "12");
                 try {
                     // Here targetUrl is used as an app package id. If no market app handles the
                     // intent, the catch opens the same id on the web store page.
                     String url = "market://details?id=" + targetUrl;
                     LogUtil.d(TAG, "jump to application market： " + url);
                     Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                     startActivity(marketIntent);
                 } catch (ActivityNotFoundException e) {
                     String url = "https://play.google.com/store/apps/details?id=" + targetUrl;
                     LogUtil.d(TAG, "jump to system webview market : " + url);
                     Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                     startActivity(marketIntent);
                 }
                 postAdEvent(CLOSE_AD_AND_FINISH_ACTIVITY);
             }else if (2 == jumpType) { // 系统webView
                 AdxReportHelper.report(mAdInfo, mBlockId, "10");
                 try {
                     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 postAdEvent(CLOSE_AD_AND_FINISH_ACTIVITY);
             }else if (3 == jumpType) { // 自带webview
                 if(mDiyBrowserLayout != null && mWvBrowser != null){
                     AdxReportHelper.report(mAdInfo, mBlockId, "11");
                     // The video is paused and marked as paused by this screen, so the back button
                     // can resume it and show the video layer again.
                     mVideoView.pause();  // 为了让出焦点
                     mPlayingPaused = true;

                     mWvBrowser.loadUrl(targetUrl);
                     mVideoViewLayout.setVisibility(View.GONE);
                     mLoadingViewLayout.setVisibility(View.GONE);
                     mDiyBrowserLayout.setVisibility(View.VISIBLE);
                 } else {
                     LogUtil.e(TAG, "不应该出现这种情况！！WvBrowser is null");
                 }
             }
        } else {
            // Neither a usable deep link nor a target URL was found, so the click is only logged.
            LogUtil.w(TAG, "The target url or deep link url may be bad.");
        }
    }

    /**
     * 异步发消息给ui主线程
     *
     * @param what
     */
    private void postAdEvent(int what) {
        // The message comes from the shared pool, and mHandler runs it on the main thread, so
        // JavaScript callbacks and worker threads can call this.
        Message msg = Message.obtain();
        msg.what = what ;
        mHandler.sendMessage(msg);
    }

    /**
     * 重新播放
     */
    private void replay() {
        // Flags are set before posting, so playVideo sends a review report and onResume may
        // restart the video again.
        mPlayingPaused = false;
        mReplay = true;
        mReplayReward = true;
        mHtmlState = false;
        postAdEvent(UPDATE_VIEW_REPLAY);
    }

    /**
     * 启动ApkDownloadService 下载服务,
     *
     * @param url
     */
    private void startDownloadApk(String url) {
        if (!TextUtils.isEmpty(url)) {
            // WIFI自动下载
            if (ContextUtil.getNetworkTypeInt(getContext()) == 1) {
                Intent intent = new Intent(getContext(), ApkDownloadService.class);
                // The service gets the whole mAdData under "extra_ad_data"; the url argument is
                // only checked for emptiness.
                intent.putExtra("extra_ad_data", mAdData);
                startService(intent);
            } else if (ContextUtil.getNetworkTypeInt(getContext()) == 0) {
                // 移动网络下载提示

                if (mVideoView.isPlaying()) {
                    mPlayingPaused = true;
                    mVideoView.pause();
                }
                // noify 提示框
                AlertDialog confirmOverSpeedDownloadDialog = new AlertDialog.Builder(this)
                        .setTitle("警告")
                        .setMessage("当前网络环境为移动网络，下载需要消耗流量，是否继续下载？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPlayingPaused = false;
                                mVideoView.start();
                                dialog.dismiss();

                                // 确定下载
                                Intent intent = new Intent(getContext(), ApkDownloadService.class);
                                intent.putExtra("extra_ad_data", mAdData);
                                startService(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPlayingPaused = false;
                                mVideoView.start();
                                dialog.dismiss();
                            }
                        }).create();
                confirmOverSpeedDownloadDialog.setCanceledOnTouchOutside(false);
                confirmOverSpeedDownloadDialog.show();
            } else { // 无网络
                ToastUtil.makeShortToast(getContext(), "network error");
            }
        } else {
            LogUtil.w(TAG, "Target download url is empty.");
        }
    }

    /**
     * 启动一个线程更新播放进度
     */
    private void updatePlayProgress() {
        // Taking a new generation here makes any loop still running from an earlier prepare exit
        // at its next check.
        final int generation = ++mProgressGeneration;
        ThreadPoolExecutorManager.getInstance().getGeneralExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The loop ends when playback stops, when a newer loop starts, or when the polled
                // position passes the duration. With a 200 ms sleep, a 15000 ms video sends about
                // 75 updates.
                while (!stopPlaying && generation == mProgressGeneration
                        && mCurrentPosition <= mMaxDuration) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 更新进度条
                    mHandler.sendEmptyMessage(PROGRESS_UPDATE);
                }
            }
        });
    }

    /**
     * 音量控制
     *
     * @param v
     */
    private void voiceControl(ImageView v) {
        // Unmuting sets the saved ad volume, or 40 if none is saved. Muting first saves the
        // current level; for example, a user who raised it to 70 gets 70 back on the next unmute.
        if (TAG_MUTE.equals(v.getTag())) {
            v.setTag(TAG_NON_MUTE);
            v.setImageDrawable(ResourceUtil.getDrawableResource(
                    getContext(), "adx_mute_off.png"));
            if (mSavedAdVolume <= 0) {
                mSavedAdVolume = DEFAULT_AD_VOLUME; // 广告默认
            }
            mAudioHelper.setVoice100(mSavedAdVolume);

            LogUtil.d(TAG, "Video ad music volume : " + mSavedAdVolume);
        } else if (TAG_NON_MUTE.equals(v.getTag())) {
            v.setTag(TAG_MUTE);
            v.setImageDrawable(ResourceUtil.getDrawableResource(
                    getContext(), "adx_mute_on.png"));
            mSavedAdVolume = mAudioHelper.get100CurrentVolume(); // 保存播放中的音量
            mAudioHelper.setVoice100(DEFAULT_MUTE_VOLUME);

            LogUtil.d(TAG, "Video ad saved music volume : " + mSavedAdVolume);
        }
    }

    /**
     * The empty body swallows the back key, so the ad ends only through its own close paths.
     */
    @Override
    public void onBackPressed() { // 不允许退出
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ID_URL_BACK_BUTTON: // 返回
                // If the video was paused for the browser, it resumes and the video layer comes
                // back; if a page was showing, the landing layer comes back. The browser layer is
                // hidden in every case.
                if (mPlayingPaused && !mHtmlState) { // 视频展示, 点击了返回按钮
                    mVideoView.start();
                    mPlayingPaused = false;
                    mVideoViewLayout.setVisibility(View.VISIBLE);
                    mLoadingViewLayout.setVisibility(View.GONE);
                } else if (mPlayingPaused && mHtmlState) { // HTML展示, 点击了返回按钮
                    mPlayingPaused = false;
                    mLoadingViewLayout.setVisibility(View.VISIBLE);
                }
                // 不管什么状态 diy都是要消失的
                if (mDiyBrowserLayout != null) {
                    mDiyBrowserLayout.setVisibility(View.GONE);
                }
                break;
            // Taps on the overlay and on the download button both act on the jump type first, then
            // send the click reports.
            case ID_DOWNLOAD_BAR:
            case ID_AD_DOWNLOAD_BUTTON:
                onAdClick(false); // 按钮区域点击处理
                onVideoClick(mAdInfo);
                break;
            case ID_VIDEO_CLOSE_BUTTON:
                // Ends the video early and moves on to the template or landing page.
                closeVideoView((ImageView) v);
                break;
            case ID_AD_VOLUME_BUTTON:
                voiceControl((ImageView) v);
                break;
            case ID_AD_CLOSE_BUTTON:
                // Closes through the handler, so volume restore and SDK callbacks run in one
                // place.
                postAdEvent(CLOSE_AD_AND_FINISH_ACTIVITY);
                break;
            case ID_AD_REPLAY_BUTTON:
                replay();
                break;
            default:
                break;
        }
    }

    /**
     * life cycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before initViews calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //窗口全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The handler exists before checkParams, so it is ready before any message can be posted.
        mHandler = new UIHandler(this);

        // 参数检查
        if (!checkParams()) {
            return;
        }
        initAudioModule();
        initViews();
    }

    /**
     * html listener Callback
     */
    @Override
    public void onHtmlClick(AdData.AdInfo adInfo) {
        LogUtil.d(TAG, "onHtmlClick---------->");
        // The click URLs come from mAdInfo, not from the parameter; each URL is reported to its
        // DSP, then code "06" goes to the platform and the SDK gets a click callback.
        List<String> clickUrlList = mAdInfo.getEventTraking().getReportDataClickUrls();
        if (clickUrlList != null && clickUrlList.size() > 0) {
            for (String clickUrl : clickUrlList) {
                ReportHelper.getInstance().reportToDsp(clickUrl);
            }
        }
        // 广告点击上报
        AdxReportHelper.report(mAdInfo, mBlockId, "06");
        AdxAdVideoSDK.getInstance().onAdClick(this, mBlockId);
    }

    @Override
    public void onHtmlEnd(AdData.AdInfo adInfo) {
        // 关闭Html
        // 关闭回调
        AdxAdVideoSDK.getInstance().onAdClose(this, mBlockId);
    }

    @Override
    public void onHtmlStart(AdData.AdInfo adInfo) {
        LogUtil.d(TAG, "on landing page html start---------->");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is saved. The position is read before stopPlayback, and stopPlaying
        // ends the polling loop.
        if (mVideoView.isPlaying()) {
            int pos = mVideoView.getCurrentPosition();
            LogUtil.d(TAG, "暂停，视频被遮挡, 当前播放进度为 : " + pos);
            mPlayingPaused = true;
            stopPlaying = true;
            mPositionWhenPause = pos;
            mVideoView.stopPlayback();
        } else {
            LogUtil.d(TAG, "暂停，视频被遮挡, 视频没有就绪或失败");
        }

    }

    @Override
    protected void onDestroy() {
        // Ends any polling loop still running, so it stops posting to a finished activity.
        stopPlaying = true;
        super.onDestroy();
    }

    @Override
    public void onPlayFailed(AdData.AdInfo adInfo) {
        // Can run from checkParams before any view exists, so it only notifies the SDK and
        // finishes.
        AdxAdVideoSDK.getInstance().onPlayFailed(this, mBlockId);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "桌面切回继续播放：" + mPositionWhenPause);

        // Skipped while a page is shown. The null check covers the failed-checkParams case, where
        // no views were built. It also runs on first start, when mPositionWhenPause is still 0.
        if (!mHtmlState && mVideoView != null && !mVideoView.isPlaying()) {
            mPlayingPaused = false;
            if (mProgressBar != null) {
                mProgressBar.setProgress(mPositionWhenPause); // 设置响应进度
            }
            mVideoView.start(); // 重新开始播放(非重头)
            mVideoView.seekTo(mPositionWhenPause);
        }
    }

    @Override
    public void onVideoClick(AdData.AdInfo adInfo) {
        LogUtil.d(TAG, "onVideoClicked---------->");
        // 上报
        List<String> clickUrlList = mAdInfo.getEventTraking().getReportDataClickUrls();
        if (clickUrlList != null && clickUrlList.size() > 0) {
            for (String clickUrl : clickUrlList) {
                ReportHelper.getInstance().reportToDsp(clickUrl);
            }
        }
        // 平台上报
        AdxReportHelper.report(mAdInfo, mBlockId, "06");
        // 回调 client
        AdxAdVideoSDK.getInstance().onAdClick(this, mBlockId);
    }

    @Override
    public void onVideoOver(AdData.AdInfo adInfo) {
        LogUtil.d(TAG, "onVideoOver---------->");
        // 上报
        List<String> videoEndUrlList = mAdInfo.getEventTraking().getReportDataVideoEndUrls();
        if (videoEndUrlList != null && videoEndUrlList.size() > 0) {
            for (String videoEndUrl : videoEndUrlList) {
                ReportHelper.getInstance().reportToDsp(videoEndUrl);
            }
        }
        // 平台上报
        AdxReportHelper.report(mAdInfo, mBlockId, "07");
    }

    @Override
    public void onVideoReview(AdData.AdInfo adInfo) {
        // Sent instead of the start report when playVideo runs after a replay.
        AdxReportHelper.report(mAdInfo, mBlockId, "09");
    }

    @Override
    public void onVideoReward(AdData.AdInfo adInfo) {
        // Reward report and SDK reward callback, sent from the completion listener on each full
        // playback, replays included.
        AdxReportHelper.report(mAdInfo, mBlockId, "08");
        AdxAdVideoSDK.getInstance().onAdReward(this, mBlockId);
    }

    @Override
    public void onVideoStart(AdData.AdInfo adInfo) {
        LogUtil.d(TAG, "onVideoStart---------->");
        // 上报
        List<String> showUrlList = mAdInfo.getEventTraking().getReportDataShowUrls();
        if (showUrlList != null && showUrlList.size() > 0) {
            for (String showUrl : showUrlList) {
                ReportHelper.getInstance().reportToDsp(showUrl);
            }
        }
        // 平台上报
        AdxReportHelper.report(mAdInfo, mBlockId, "05");
        AdxAdVideoSDK.getInstance().onAdShow(this, mBlockId);
    }

    /**
     * 播放视频
     */
    public void playVideo() {
        LogUtil.d(TAG, "playVideo--->");
        // Shows only the video layer; the null checks cover layers that were never built.
        mVideoViewLayout.setVisibility(View.VISIBLE);

        if (mLoadingViewLayout != null) {
            mLoadingViewLayout.setVisibility(View.GONE);
        }

        if (mDiyBrowserLayout != null) {
            mDiyBrowserLayout.setVisibility(View.GONE);
        }

        try {
            // The path is set again on every call, so a replay starts from the beginning and fires
            // onPrepared again.
            mVideoView.setVideoPath(mVideoLocalPath);
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
            onPlayFailed(mAdInfo);
            return;
        }

        // After a replay, mReplay is true and a review report is sent instead of a new impression.
        if (mReplay) {
            onVideoReview(mAdInfo);
        } else {
            onVideoStart(mAdInfo);
        }
    }

    /**
     * handle message
     */
    private static class UIHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a finished activity alive; when it is
         * gone, the message is dropped.
         */
        WeakReference<AdxVideoActivity> weakReference;

        public UIHandler(AdxVideoActivity weakReference) {
            this.weakReference = new WeakReference<AdxVideoActivity>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            AdxVideoActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case PROGRESS_UPDATE: // 更新进度条
                    // The position is read only while playing, so a stopped or paused player
                    // leaves the last value.
                    if (activity.mVideoView != null && activity.mVideoView.isPlaying()) {
                        activity.mCurrentPosition = activity.mVideoView.getCurrentPosition();
                        if (activity.mProgressBar != null) {
                            activity.mProgressBar.setProgress(activity.mCurrentPosition);
                        }
                    }
                    break;
                case HTML_WEBVIEW:
                    activity.loadLandingPage();
                    break;
                case DECOMPRESS_ZIP:
                    activity.decompressZip();
                    break;
                case HTML:
                    activity.loadHtml(); 
                    break;
                // Clears the HTML state, sends the SDK close callback, puts back the system volume
                // and then finishes, in that order.
                case CLOSE_AD_AND_FINISH_ACTIVITY:
                    activity.mHtmlState = false;
                    activity.onHtmlEnd(activity.mAdInfo);
                    activity.mAudioHelper.setVoice100(activity.mSavedSystemMusicVolume);
                    LogUtil.d(TAG, "restore system music volume : " + activity.mSavedSystemMusicVolume);
                    activity.finish();
                    break;
                case WEBVIEW:
                    // Loads the target URL only when the in-app browser exists, then swaps the
                    // landing layer for it.
                    if(activity.mWvBrowser != null)
                        activity.mWvBrowser.loadUrl(activity.mAdInfo.getBasicInfo().getTargetUrl());
                    activity.mLoadingViewLayout.setVisibility(View.GONE);
                    if(activity.mDiyBrowserLayout != null){
                        activity.mDiyBrowserLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case UPDATE_VIEW_REPLAY:
                    // Runs playVideo on the main thread for a replay that replay() requested.
                    activity.playVideo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 广告JS类
     * 
     */
    private class HtmlJavascriptListener implements AdxJavaScriptListener {

        @Override
        public void onAdClose() {
            // Template close requests go through the handler like the native close button.
            postAdEvent(CLOSE_AD_AND_FINISH_ACTIVITY);
        }

        @Override
        public void onDownloadClick() {
            // Hides the in-app browser, then acts on the jump type and sends the click reports,
            // the same order as a native download tap.
            if (mDiyBrowserLayout != null) {
                mDiyBrowserLayout.setVisibility(View.GONE);
            }

            onAdClick(true);
            onHtmlClick(mAdInfo);
        }

        @Override
        public void onVideoReplay() {
            // Same effect as the native replay button.
            replay();
        }
    }
}

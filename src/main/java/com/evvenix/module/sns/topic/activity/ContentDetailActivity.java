/*
 * Abstract base screen that shows one piece of content, with its comment list below it, a bottom
 * tool bar for up and down votes, a comment edit bar, and an optional video area above the list.
 * onCreate builds the helpers and views in a fixed order. Replies from TopicDao and VideoReportDao
 * all return through onSuccess and onError, which branch on the integer request code given when
 * each call was made. Subclasses supply content and comment fetching, the list adapter, header
 * rendering and the actual comment send. This class handles login round trips through request
 * codes in onActivityResult, favourites, reporting, video orientation switching and the
 * shared-element return transition from the image viewer.
 */
package com.evvenix.module.sns.topic.activity;

import android.app.Activity;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.SharedElementCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.VideoBean;
import com.evvenix.common.AppServices;
import com.evvenix.model.ShareContent;
import com.evvenix.module.guess.bean.NewsBetInfoBean;
import com.evvenix.module.guess.ui.widget.BetInputView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.ImageUploadHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.module.sns.topic.listener.TopicContentListener;
import com.evvenix.module.sns.topic.adapter.AbstractCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.widget.ContentDetail;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.module.sns.topic.widget.NewsContent;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.report.api.VideoReportDao;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.support.compat.ViewFinder;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.support.lib.slidr.SlidrManager;
import com.evvenix.support.lib.slidr.model.SlidrInterface;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallHelper_new;
import com.evvenix.common.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements many listener interfaces so the upload helper, both DAOs, the video helper, the share
 * manager, the tool bar and the pull-to-refresh list can all call back into the same instance;
 * onCreate and the init methods register this as their listener.
 */
public abstract class ContentDetailActivity extends BaseActivity implements ImageUploadHelper.UploadListener, TopicContentListener,
        CommentActionListener, ToolBarLayout.ResizeRelativeListener, TopicVideoPlayHelper.TopicVideoListener, ShareContentProvider, ShareActionListener,
        ApiResultListener, RetryListener {

    /**
     * Also used as the request tag that cancelSendListener passes to mTopicDao.cancelRequest when
     * a pending send is cancelled.
     */
    protected static final String TAG = ContentDetailActivity.class.getSimpleName();

    public static final String FROM_GETUI = "from_getui";

    public static final String CONTENT_ID = "topic_id";

    /**
     * Sent as the "type" extra to ReporterActivity; report() treats REPORT_TYPE_FEEDS as reporting
     * the content itself and any other value as reporting the CommentBean passed in.
     */
    public static final String REPORT_TYPE_FEEDS = "3";
    public static final String REPORT_TYPE_COMMENT = "1";
    public static final String REPORT_TYPE_2ND_COMMENT = "2";

    protected static final String FROM_MESSAGE = "message";

    public static final int FETCH_COMMENTS_DELAY = 500;

    /**
     * Request codes handed to the DAO and echoed back as requestWhat in onSuccess and onError:
     * 1001 renders the header as a first load, 1002 as a full reload, and 1003 refreshes the tool
     * bar counts.
     */
    public static final int REQUEST_CONTENT_ONLY = 1001;

    public static final int REQUEST_ALL_DATA = 1002;

    public static final int REQUEST_ACTION = 1003;

    /**
     * When a result with this code arrives, onActivityResult refreshes the download-manage entry
     * and the download icon.
     */
    public static final int VIDEO_DOWNLOAD_REQUEST = 1000;
    /**
     * Static, so every instance shares one value; onCreate sets it from the portrait screen width,
     * and setOrientationLandspace uses it as the video height, because width and height swap in
     * landscape.
     */
    public static int mScreenWidth;
    protected TopicVideoPlayHelper mTopicVideoPlayHelper;
    protected RelativeLayout mMainView;
    protected FrameLayout mHeaderWraper;
    protected PullToRefreshListView mPullRefreshListView;
    protected ListHelper mListHelper;
    /**
     * Pull mode restored to the list whenever the comment layout is reset or the video closes; the
     * video fade-in and the bet input switch the list to DISABLED in the meantime.
     */
    protected PullToRefreshBase.Mode mPListMode = PullToRefreshBase.Mode.DISABLED;
    protected MenuItem favMenu;
    protected RelativeLayout downloadManageLayout;
    protected ShareManager mShareManager;

    // 视频控件包裹布局
    protected ViewGroup mVideoContainerLayout;

    protected ImageUploadHelper mImageUploadHelper;

    protected TopicDao mTopicDao;

    protected VideoReportDao mVideoWorkerDao;

    protected FrameLayout mBottomLayout;
    protected BetInputView mBetInputView;

    /**
     * Null until a subclass stores loaded content; isFavTopic, report, getBriefContent and
     * getTransitionImageUrlForWebView read its data without a null check, so they need it set
     * first.
     */
    protected TopicContentBean mTopicContentBean = null;
    protected TopicCommentsBean mTopicCommentsBean = null;
    protected ContentDetail mContentDetail = null;

    protected Params mParams;
    protected String mContentId;
    protected String mReportType = REPORT_TYPE_FEEDS;
    /**
     * Comment paging cursor: "0" means start from the top, and ListHelper.onLoadBottom sets it to
     * the sort value of the last adapter item.
     */
    protected String mLastFloor = "0";

    protected boolean mIsOperateUp = false;

    protected LinearLayout mToolBarBottomLayout;
    /**
     * True while the video is full-screen in landscape; the back key then returns to portrait
     * instead of leaving the screen.
     */
    protected boolean mIsFullIsScreen = false;
    /**
     * True while the video area is shown; showEnterDownloadManageView keeps the download entry
     * hidden during that time.
     */
    protected boolean mIsVideoShow;

    protected TextView toolCommentBar;
    /** 工具条顶 **/
    protected TextView toolUpBar;
    /** 工具条踩 **/
    protected TextView toolDownBar;
    /**
     * Hints shown in place of a count when that count is zero.
     */
    protected String mUpHint = "赞";
    protected String mDownHint = "踩";
    protected String mCommentHint = "评";
    /**
     * Local copies of the server counts; a vote click raises them before the server has answered.
     */
    protected int mUpCount = 0;
    protected int mDownCount = 0;
    protected int mCommentCount = 0;
    protected EditBar mEditBar;
    /**
     * Filled from vote replies (request 102); on back, if either is non-empty, they go back to the
     * caller as the activity result.
     */
    protected String mUpStatus = "";
    protected String mDownStatus = "";
    /**
     * Length cap applied by the edit text watcher, which cuts anything longer.
     */
    protected int mMaxCommentCount = AppConstants.MAX_COMMENT_LENGTH;
    /**
     * Position returned to the caller under "pos" together with the vote statuses.
     */
    protected int mTopicPos = 0;
    // 从哪个页面跳过来
    protected String mFrom = "";
    protected boolean mFetchingList = false;
    /**
     * Blocks a second send while one is in progress; doSendComment sets it, and resetSendingStatus
     * or cancelling the sending dialog clears it.
     */
    protected boolean mIsSending = false;
    /**
     * One dialog, created on first use, shared by the sending and loading states; each show call
     * sets its own cancel behaviour.
     */
    protected LoadingDialog mLoadingProgressUtil = null;
    protected int mCurrPos = 0;
    protected int mCurr2ndPos = 0;
    protected CommentBean mCurrComment = null;
    /**
     * Dismissed in onDestroy if still showing, so it does not outlive the window.
     */
    protected PopupWindow mPopupWindow = null;
    protected AbstractCommentsAdapter mCommentsListAdapter = null;
    protected Animation mUpAnimation;

    protected ToolBarLayout mToolBarLayout;

    /**
     * Swipe-to-close handle; it stays null when mSlidrSupported is false or attach returns null,
     * so every use checks for null.
     */
    protected SlidrInterface slidrInterface;

    /**
     * Read once in onCreate; it has to be changed before that point to stop the swipe handle from
     * being attached.
     */
    protected boolean mSlidrSupported = true;

    private ContentDetailActivity.NetReceiver netReceiver;

    /**
     * Created with the activity, so posted tasks run on the main thread; web page callbacks post
     * UI work through it, and onDestroy drops whatever is still queued.
     */
    protected Handler mDelayHandler = new Handler();

    private View.OnClickListener mClickListener;
    /**
     * Comment position remembered when an up-vote first needs a login; -1 means none is pending,
     * checked when result 811 arrives.
     */
    private int mUpPos = -1;
    private int MAX_PARSE_VIDEO_COUNT = 2;
    private int mParseCount = 0;

    /**
     * Runs when the user dismisses the sending dialog: it cancels requests under TAG, drops
     * pending image upload ids, resets the send limit for slot 1 and lets another send start.
     */
    DialogInterface.OnCancelListener cancelSendListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mTopicDao.cancelRequest(TAG);
            mImageUploadHelper.clearUploadIds();
            SendTimeLimitHelper.getInstance().resetLimitTime(1);
            mIsSending = false;
        }
    };

    /**
     * 去除html标签
     */
    protected static String htmlToText(String inputString) {
        // Returned as is when any step throws, so a null input (which fails in matcher) gives an
        // empty string.
        String text = "";
        try {
            String htmlStr = inputString;
            Pattern p_script;
            Matcher m_script;
            Pattern p_style;
            Matcher m_style;
            Pattern p_html;
            Matcher m_html;

            // 定义script的正则表达式{}或<script[^>]*?>[\\s\\S]*?<\\/script>
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
            // 定义style的正则表达式{}或<style[^>]*?>[\\s\\S]*?<\\/style> }
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
            // 定义HTML标签的正则表达式
            String regEx_html = "<[^>]+>";

            // 过滤script标签
            p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            // Script and style blocks go first so that their bodies leave with their tags;
            // stripping plain tags first would leave the script and style text behind.
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll("");

            // 过滤style标签
            p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll("");

            // 过滤html标签
            p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll("");

            // 过滤空格回车标签
            Pattern p_blank = Pattern.compile("\\s*|\t|\r|\n");
            // All whitespace is removed, including spaces between words, so "<p>a b</p>" becomes
            // "a b" after tag removal and then "ab".
            Matcher m_blank = p_blank.matcher(htmlStr);
            htmlStr = m_blank.replaceAll("");

            text = htmlStr;
        } catch (Exception e) {
        }
        return text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setActionBar, setStateTranslucent and every findViewById
        // in the init methods below.
        setContentView(SnsResources.LayoutIds.activity_topic_detail);
        setActionBar();
        setStateTranslucent(SnsResources.IdRes.root_layout);
        mShareManager = new ShareManager(this);
        mTopicDao = new TopicDao(this);
        mVideoWorkerDao = new VideoReportDao();
        // Both DAOs deliver into this activity's onSuccess and onError.
        mTopicDao.setListener(this);
        mVideoWorkerDao.setListener(this);
        getSupportActionBar().setTitle(getString(SnsResources.StringRes.detail));
        setOverflowShowingAlways();
        setExitCallBackCompat(this);

        mImageUploadHelper = new ImageUploadHelper(this, this);
        // createListener must come before initVideoFrame, which attaches mClickListener to the
        // download entry; initToolBar comes before initListView because the list touch listener
        // reads mEditBar and the tool bar views.
        createListener();
        initToolBar();
        initVideoFrame();
        initListView();
        mParseCount = 0;
        mScreenWidth = AndroidApiUtils.getScreenWidth(this);
        mUpAnimation = AnimationUtils.loadAnimation(this, SnsResources.AnimRes.up_animate);
        // The tool bar is excluded from the swipe gesture so horizontal drags on it don't close
        // the screen.
        if (mSlidrSupported) {
            slidrInterface = SlidrManager.attach(this);
            if (slidrInterface != null) {
                slidrInterface.addIgnoredView(mToolBarLayout);
            }
        }

        // Paired with unregisterNetReceiver in onDestroy.
        registerNetReceiver();
    }

    /**
     * When false, onActivityReenter skips the lookup of the current image in the web page.
     */
    private boolean isTransitionInWebView;
    /**
     * Extras from the image viewer, held until the exit shared-element callback reads them and
     * clears them.
     */
    private Bundle mTmpReenterState;

    public void setTransitionInWebView(boolean transitionInWebView) {
        isTransitionInWebView = transitionInWebView;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // 缓存图片浏览页返回的位置信息
        mTmpReenterState = new Bundle(data.getExtras());
        if (ActivityTracker.supportsTransitions()) {
            if (!isTransitionInWebView) return;
            int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
            int currentPosition = mTmpReenterState.getInt("extra_current_item_position");
            // Only when the viewer ended on a different image than it opened with, e.g. start 0
            // and current 2: the return animation is postponed and the web view is asked about
            // image 2; a postponed transition stays paused until startPostponedEnterTransition is
            // called.
            if (startingPosition != currentPosition) {
                // 先推迟返回动画，再向网页查询当前图片的信息
                postponeEnterTransition();
                String currentPositionUrl = getTransitionImageUrlForWebView(currentPosition);
                mContentDetail.queryJsImageInfo(currentPositionUrl);
            }
        }
    }

    protected String getTransitionImageUrlForWebView(int currentPosition) {
        // Collects the small-image URLs in order and picks the one at currentPosition; with three
        // images and position 2 it returns the third small URL. Content with no images gives null.
        ArrayList<FeedsBean.FeedsImageBean> imageBeans = mTopicContentBean.getData().getImages();
        String currentPositionUrl;
        if (imageBeans != null && !imageBeans.isEmpty()) {
            List<String> smallUrls = new ArrayList<>();
            for (int i = 0; i < imageBeans.size(); i++) {
                smallUrls.add(imageBeans.get(i).getSmall_url());
            }
            currentPositionUrl = smallUrls.get(currentPosition);
        } else {
            LogUtil.d("Unexpected empty imageBeans list, please fix bug!");
            currentPositionUrl = null;
        }
        return currentPositionUrl;
    }

    private void setExitCallBackCompat(final Activity activity) {
        if (ActivityTracker.supportsTransitions()) {
            // On return from the viewer, if the user moved to another image, the callback replaces
            // the mapped shared element with the view now showing that image, so the return
            // animation lands on it.
            activity.setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // 图片浏览页切换过图片时，重新映射返回动画对应的 view
                    if (mTmpReenterState != null) {
                        int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
                        int currentPosition = mTmpReenterState.getInt("extra_current_item_position");
                        if (startingPosition != currentPosition) {
                            String newTransitionName = ViewHDImageFragment.getTransitionName(activity, currentPosition);
                            View newSharedElement = findTransitionView(currentPosition);
                            // The names and element map are replaced only when a view was found;
                            // otherwise the default mapping stays.
                            if (newSharedElement != null) {
                                names.clear();
                                names.add(newTransitionName);
                                sharedElements.clear();
                                sharedElements.put(newTransitionName, newSharedElement);
                            }
                        }
                        // Cleared after one use so later exits fall back to the default mapping.
                        mTmpReenterState = null;
                    }
                }
            });
        }
    }

    /**
     * Static and single-use: findTransitionView nulls it after one lookup, so
     * setTransitionViewFinder has to be called again before each return transition.
     */
    private static ViewFinder<Integer, View> mTransitionViewFinder;

    @Nullable
    private static View findTransitionView(Integer index) {
        // Returns null when no finder is set or the finder finds nothing.
        View newTransitionView = null;
        if (mTransitionViewFinder != null) {
            newTransitionView = mTransitionViewFinder.findView(index);
            mTransitionViewFinder = null;
        }
        return newTransitionView;
    }

    /**
     * 设置共享元素返回动画时查找目标 view 的查找器，
     * 由{@link #findTransitionView(Integer)}使用一次后清空
     */
    public void setTransitionViewFinder(ViewFinder<Integer, View> finder) {
        mTransitionViewFinder = finder;
    }

    @Override
    public void onDestroy() {
        // Teardown: the receiver and player first, then the popup, the web view, cached photo
        // files and the video helper's receiver; queued handler tasks are dropped before super so
        // posted UI work cannot run on a destroyed screen.
        unregisterNetReceiver();
        releasePlayer();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mContentDetail != null) {
            mContentDetail.releaseWebView();
        }
        PhotoChooseActivity.deleteCacheFile();
        // Unregistered only when the helper reports it registered, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        if (mTopicVideoPlayHelper != null && mTopicVideoPlayHelper.getIsRegist()) {
            mTopicVideoPlayHelper.unregisterNetworkReceiver();
        }
        mDelayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initListView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(SnsResources.IdRes.pull_refresh_list);
        // Headers are added before initListAdapter sets the adapter; older platform versions
        // accept header views only before setAdapter.
        mListHelper = new ListHelper(this, mPullRefreshListView);
        initHeaders();
        initListAdapter();

        getListView().setDivider(null);
        // A touch on the list closes the bet input along with the edit bar if the bet input is
        // visible, otherwise only the comment input; returning false lets the list still scroll.
        getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mBetInputView != null && mBetInputView.getVisibility() == View.VISIBLE) {
                    resetBottomLayout();
                } else {
                    resetCommentLayout();
                }
                return false;
            }
        });
    }

    protected void initBottomLayout() {
        mBottomLayout = (FrameLayout) findViewById(SnsResources.IdRes.bottom_layout);
    }
    /**
     * 返回编辑框界面y轴坐标
     */
    protected int getBottomY() {
        // Screen y of the bottom layout's top edge; initBottomLayout must have run, and the view
        // needs to be laid out for the value to be meaningful.
        int[] locations = new int[2];
        mBottomLayout.getLocationOnScreen(locations);
        return locations[1];
    }
    /**
     * 初始化 VideoView
     */
    protected void initVideoFrame() {
        mVideoContainerLayout = (LinearLayout) findViewById(SnsResources.IdRes.video_container);
        // 视频播放帮助类
        mTopicVideoPlayHelper = new TopicVideoPlayHelper(this, mVideoContainerLayout, null);
        mTopicVideoPlayHelper.setTopicVideoListener(this);
        // 添加视频播放控件
        mVideoContainerLayout.addView(mTopicVideoPlayHelper.getContentView());

        downloadManageLayout = (RelativeLayout) findViewById(SnsResources.IdRes.download_manage);
        // mClickListener must already exist here, which is why onCreate calls createListener
        // before initVideoFrame.
        downloadManageLayout.setOnClickListener(mClickListener);
    }
    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the download entry is handled; clicks on any other view that shares this
                // listener do nothing.
                if (v.getId() == SnsResources.IdRes.download_manage) {
                    AppServices.getInstance().getDownloadService().startPage(ContentDetailActivity.this, 0, null);
                }
            }
        };
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only a video that onPause marked as paused is restarted; the container goes back on the
        // swipe ignore list so drags on the video don't close the screen.
        if (mTopicVideoPlayHelper != null && mTopicVideoPlayHelper.isPause()) {
            mTopicVideoPlayHelper.restartVideoView();
            mTopicVideoPlayHelper.setPause(false);
            if (slidrInterface != null) {
                slidrInterface.addIgnoredView(mVideoContainerLayout);
            }
        }

    }
    /**
     * 暂停视频播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released, not just paused; the pause flag tells onResume to restart it.
        if (mTopicVideoPlayHelper != null && mTopicVideoPlayHelper.isPlaying()) {
            releasePlayer();
            mTopicVideoPlayHelper.setPause(true);
        }
    }
    public ListView getListView() {
        return mPullRefreshListView.getRefreshableView();
    }

    protected void showEnterDownloadManageView() {
        // Does nothing until the content view and its video are known.
        if (mContentDetail == null) {
            return;
        }
        VideoBean videoBean = mContentDetail.getVideoBean();
        if (videoBean == null) {
            return;
        }
        try {
            // Calls the download service's isDownloadedByVideoId through its generic invoke, with
            // the video id as the only String argument. The entry shows only when the video is
            // downloaded and the video area is closed; any failure, including a null or
            // non-Boolean result, leaves visibility as it was.
            Object downloadObj = AppServices.getInstance().getDownloadService().invoke("isDownloadedByVideoId", 2, new Object[] {
                    videoBean.getId() }, new Class[] { String.class });
            if ((Boolean) downloadObj && !mIsVideoShow) {
                downloadManageLayout.setVisibility(View.VISIBLE);
            } else {
                downloadManageLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // The icon refresh still runs when the lookup above failed.
        mContentDetail.changeDownloadIcon();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Reflection on the support library's MenuBuilder turns on icons in the overflow menu;
            // other menu classes are skipped. The favourite icon follows is_fav, so with no
            // content loaded yet, isFavTopic throws and the catch only prints it.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);

                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (SnsResources.IdRes.menu_fav == item.getItemId()) {
                        if (isFavTopic(mTopicContentBean)) {
                            item.setIcon(SnsResources.DrawableRes.topic_detail_operate_fav);
                        } else {
                            item.setIcon(SnsResources.DrawableRes.topic_detail_operate_unfav);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onPrepareOptionsMenu(menu);
    }
    public boolean isFavTopic(TopicContentBean topicContentBean) {
        // Only the exact string "1" counts as favourited; null or any other value gives false.
        if ("1".equals(topicContentBean.getData().getIs_fav())) {
            return true;
        }
        return false;
    }
    /**
     * Sets ViewConfiguration's private sHasPermanentMenuKey to false so the overflow button is
     * drawn even on devices with a hardware menu key; failures are only printed.
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void resetCommentLayout() {
        // Hides the emoji panel and the keyboard; the edit bar is swapped back for the tool bar
        // only when its text is empty, so a draft keeps the edit bar open. The list's pull mode is
        // restored last.
        EmojiPanelHelper.hideInputPanel(this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
        ChatInputUtil.hideSoftInput(mEditBar.getEditText());
        if (mEditBar.getVisibility() == View.VISIBLE && mEditBar.getEditText().getText().toString().isEmpty()) {
            mToolBarBottomLayout.setVisibility(View.VISIBLE);
            mEditBar.setVisibility(View.GONE);
        }
        mPullRefreshListView.setMode(mPListMode);
    }
    protected void resetBottomLayout() {
        // Unlike resetCommentLayout, this always closes the edit bar even with a draft, and it
        // also hides the bet input.
        resetCommentLayout();
        mToolBarBottomLayout.setVisibility(View.VISIBLE);
        mEditBar.setVisibility(View.GONE);
        if (mBetInputView != null) {
            mBetInputView.setVisibility(View.GONE);
        }
    }
    protected void fetchTopicActions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[topicId]", mContentId);
        // The reply arrives in onSuccess as REQUEST_ACTION and goes to updateToolBar.
        mTopicDao.fetchTopicActions(params, REQUEST_ACTION, true, true);
    }

    /**
     * Empty hook called after each vote reply (request 102); subclasses can override it to store
     * mUpStatus and mDownStatus.
     */
    protected void cacheUpDownActions() {}

    private void initHeaders() {
        mPullRefreshListView.setRetryListener(this);
        // This frame is the list's only header here; touching it closes the comment input.
        mHeaderWraper = new FrameLayout(this);
        mHeaderWraper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetCommentLayout();
                return false;
            }
        });

        ListView listView = mPullRefreshListView.getRefreshableView();
        listView.addHeaderView(mHeaderWraper);
    }
    private void initToolBar() {
        mEditBar = (EditBar) findViewById(SnsResources.IdRes.editBar);
        // Starts hidden; the tool bar row is shown in its place until comment input opens it.
        mEditBar.setVisibility(View.GONE);

        mMainView = (RelativeLayout) findViewById(SnsResources.IdRes.container);
        mToolBarLayout = (ToolBarLayout) findViewById(SnsResources.IdRes.toolbar);
        mToolBarLayout.setOnResizeRelativeListener(this);
        mToolBarLayout.setEditText(this, (LinearLayout) findViewById(SnsResources.IdRes.root_layout),
                mEditBar.getEditText());
        initBottomLayout();
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true marks a user tap, so a logged-out user is sent to login with request code
                // 808.
                doSendComment(true);
            }
        });

        mEditBar.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Strips object-replacement characters (U+FFFC), or else cuts the text to
                // mMaxCommentCount. setText fires this watcher again, but the second pass finds
                // nothing to change. The cursor is clamped: with a cap of 5, typing at the end of
                // "abcdefg" leaves "abcde" with the cursor at 5.
                int position = mEditBar.getEditText().getSelectionEnd();
                String editString = editable.toString();
                if (editString.contains("\uFFFC")) {
                    String replace = editString.replace("\uFFFC", "");
                    mEditBar.getEditText().setText(replace);
                    position = Math.min(position, replace.length());
                    mEditBar.getEditText().setSelection(position);
                } else if (mMaxCommentCount < editString.length()) {
                    String text = editString.substring(0, mMaxCommentCount);
                    mEditBar.getEditText().setText(text);
                    position = Math.min(position, mMaxCommentCount);
                    mEditBar.getEditText().setSelection(position);
                }
            }
        });


        toolUpBar = (TextView) findViewById(SnsResources.IdRes.toolbar_topic_up);
        toolDownBar = (TextView) findViewById(SnsResources.IdRes.toolbar_topic_down);

        // Tag 0 or 1 records whether this user has already voted; upTopicClick and downTopicClick
        // parse it to refuse a second vote.
        toolUpBar.setTag(0);
        toolDownBar.setTag(0);
        toolUpBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event name depends on whether this is a TopicDetailActivity.
                if (ContentDetailActivity.this instanceof TopicDetailActivity) {
                    MobclickAgent.onEvent(ContentDetailActivity.this, "topic_detail_up");
                } else {
                    MobclickAgent.onEvent(ContentDetailActivity.this, "topic_up");
                }
                // Offline, checkNetwork runs instead of the vote. Logged out, login opens with
                // request 804, and onActivityResult calls upTopicClick again once the user is
                // logged in.
                if (!NetworkUtils.isNetworkAvailable(ContentDetailActivity.this)) {
                    NetworkUtils.checkNetwork(ContentDetailActivity.this);
                } else {
                    if (AppServices.getInstance().getUserManager().isLogin()) {
                        upTopicClick();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid", mContentId);
                        bundle.putInt("from", 804);
                        AppServices.getInstance().getSnsModule().launchAltRouteForResult(ContentDetailActivity.this, 0, bundle,
                                804);
                    }
                }
            }
        });

        toolDownBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(ContentDetailActivity.this, "topic_down");
                // Same flow as the up button, with request 807 replayed through downTopicClick.
                if (!NetworkUtils.isNetworkAvailable(ContentDetailActivity.this)) {
                    NetworkUtils.checkNetwork(ContentDetailActivity.this);
                } else {
                    if (AppServices.getInstance().getUserManager().isLogin()) {
                        ContentDetailActivity.this.downTopicClick();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("topicid", mContentId);
                        bundle.putInt("from", 807);
                        AppServices.getInstance().getSnsModule().launchAltRouteForResult(ContentDetailActivity.this, 0, bundle, 807);
                    }
                }
            }
        });
    }

    protected void doSendComment(boolean isClick) {
        // Order of checks: login, then empty text with no compressed images, then network, then
        // the rate limit and mIsSending. If all pass, the slot-1 countdown starts, the sending
        // dialog shows and the subclass's onSendComment makes the request.
        if (!AppServices.getInstance().getUserManager().isLogin()) {
            // When called back after login (isClick false) and the user is still logged out,
            // nothing happens, so a cancelled login doesn't reopen the login page.
            if (isClick) {
                Bundle bundle = new Bundle();
                bundle.putString("topicid", mContentId);
                bundle.putInt("from", 808);
                AppServices.getInstance().getSnsModule().launchAltRouteForResult(ContentDetailActivity.this, 0, bundle,
                        808);
            }
        } else {
            if ((mEditBar.getEditText().getText().toString().isEmpty() && mImageUploadHelper.getCompressedImages()
                    .isEmpty())) {
                ToastUtils.show(getApplicationContext(), getString(SnsResources.StringRes.comment_empty));
            } else {
                if (!NetworkUtils.isNetworkAvailable(ContentDetailActivity.this)) {
                    NetworkUtils.checkNetwork(ContentDetailActivity.this);
                    return;
                }
                // A running rate-limit window and a send already in progress both show the same
                // too-often toast.
                if ( SendTimeLimitHelper.getInstance().isTopicCommentEnable() && !mIsSending) {
                    SendTimeLimitHelper.getInstance().countdownLimitTime(1);
                    showSending();
                    mIsSending = true;
                    onSendComment();
                } else {
                    ToastUtils.show(ContentDetailActivity.this,getString(SnsResources.StringRes.comment_too_often));
                }
            }
        }
    }
    /**
     * Called only after every check in doSendComment passes, with mIsSending set and the dialog
     * showing; onError, or onSuccess with a null bean, clears these through resetSendingStatus.
     */
    protected abstract void onSendComment();

    protected void updateToolBar(TopicActionBean bean) {
        try {
            // The three counts are parsed from strings; a non-numeric value throws, and the catch
            // skips every later update, vote state included.
            mUpCount = Integer.parseInt(bean.getData().getGood_count());
            mDownCount = Integer.parseInt(bean.getData().getBad_count());
            mCommentCount = Integer.parseInt(bean.getData().getComment_count());

            // A non-zero count shows the number in colour t_7; zero shows the hint in t_1.
            if (mUpCount > 0) {
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_7, toolUpBar);
                toolUpBar.setText(String.valueOf(mUpCount));
            } else {
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_1, toolUpBar);
                toolUpBar.setText(mUpHint);
            }

            if (mDownCount > 0) {
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_7, toolDownBar);
                toolDownBar.setText(String.valueOf(mDownCount));
            } else {
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_1, toolDownBar);
                toolDownBar.setText(mDownHint);
            }

            if (mCommentCount > 0) {
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_7, toolCommentBar);
                // Shown as the server string, not the parsed int.
                toolCommentBar.setText(bean.getData().getComment_count());
            } else {
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_1, toolCommentBar);
                toolCommentBar.setText(mCommentHint);
            }

            // A previous vote selects that button and makes the opposite one unclickable, so the
            // same user can't vote both ways.
            if (bean.getData().had_good()) {
                toolUpBar.setTag(1);
                toolUpBar.setSelected(true);
                toolDownBar.setClickable(false);
            } else {
                toolUpBar.setTag(0);
            }

            if (bean.getData().had_bad()) {
                toolDownBar.setTag(1);
                toolDownBar.setSelected(true);
                toolUpBar.setClickable(false);
            } else {
                toolDownBar.setTag(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    protected void downTopicClick() {
        // The change is shown at once: the button is marked as voted, the up button is blocked,
        // action 1 is sent, and the count goes up locally before the server answers, e.g. 4 shows
        // 5.
        try {
            if (1 == Integer.parseInt(toolDownBar.getTag().toString())) {
                ToastUtils.show(ContentDetailActivity.this, "您已经踩过了");
            } else {
                toolDownBar.setSelected(true);
                toolDownBar.setTag(1);
                toolUpBar.setClickable(false);
                operateTopicItem(1, "0");
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_7, toolDownBar);
                toolDownBar.setText(String.valueOf(mDownCount + 1));
                mDownCount++;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    protected void upTopicClick() {
        try {
            // Mirror of downTopicClick with action 0, and it also plays the up animation.
            if (1 == Integer.parseInt(toolUpBar.getTag().toString())) {
                ToastUtils.show(ContentDetailActivity.this, "您已经点过赞了");
            } else {
                toolUpBar.setSelected(true);
                toolDownBar.setClickable(false);
                toolUpBar.setTag(1);
                operateTopicItem(0, "0");
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_7, toolUpBar);
                toolUpBar.setText(String.valueOf(mUpCount + 1));
                mUpCount++;
                toolUpBar.startAnimation(mUpAnimation);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    protected void operateTopicItem(int action, String comment_id) {
        // target_type 0 with mContentId addresses the content itself; the reply returns as request
        // 102 and sets mUpStatus or mDownStatus.
        HashMap<String, String> params = new HashMap<>();
        params.put("params[target_type]", "0");
        params.put("params[target_id]", mContentId);
        params.put("params[action]", String.valueOf(action));
        mTopicDao.upTopic(params, 102, -1);
    }
    @Override
    public void OnResizeRelative(int w, int h, int oldw, int oldh) {}

    protected void releasePlayer() {
        // Exceptions are printed so that onPause, onDestroy and onVideoEnd carry on.
        try {
            if (mTopicVideoPlayHelper != null) {
                mTopicVideoPlayHelper.releaseVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onUserAvatarClick(CommentBean feedsBean) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", feedsBean.getUser_id());
        // Opens route 1 with the commenter's user_id.
        AppServices.getInstance().getSnsModule().launchAltRoute(this, 1, bundle);
    }
    @Override
    public void onCommentCountClick(int position) {

    }
    @Override
    public void onCommentDelClick(int position) {}

    @Override
    public void onCommentUpClick(int position) {
        // The position is kept so that login result 811 can replay this up-vote.
        this.mUpPos = position;
        if (AppServices.getInstance().getUserManager().isLogin()) {
            upTopicItem(position, mCommentsListAdapter.getItem(position).getIs_up());
        } else {
            AppServices.getInstance().getSnsModule().launchAltRouteForResult(this, 0, null, 811);
        }
    }
    @Override
    public void onCommentItemClick(int position) {

    }
    @Override
    public void onCommentItemLongClick(int position, CommentBean bean, View view) {}
    @Override
    public void onSecondCommentItemClick(int secondPosition, int firstPosition) {}
    @Override
    public void onSecondCommentLongClick(int secondPosition, int firstPosition, CommentBean bean, View view) {}
    private void upTopicItem(int position, String isUp) {
        HashMap<String, String> params = new HashMap<>();
        // target_type 1 addresses a comment; the reply comes back as request 106 with the
        // position, and onSuccess then flips that comment's is_up and count.
        params.put("params[target_type]", "1");
        params.put("params[target_id]", mCommentsListAdapter.getItem(position).getId());
        params.put("params[action]", "0");
        mTopicDao.upComment(params, 106, position, isUp);
    }

    @Override
    public void onRequestRetry() {
        // The retry view reloads content and comments from the top.
        mLastFloor = "0";
        fetchFullContent(mLastFloor, false);
    }
    @Override
    public void onRequestLoadMoreRetry() {
        // Retries the failed page by running the same bottom-load step again.
        mListHelper.onLoadBottom();
    }
    /**
     * 获取详情
     */
    protected abstract void fetchFullContent(String lastFloor, boolean isRefresh);
    /**
     * 获取评论
     */
    protected abstract void fetchComments(String lastFloor, boolean refresh);
    protected abstract void initListAdapter();
    /**
     * isFirst is true for REQUEST_CONTENT_ONLY replies and false for REQUEST_ALL_DATA.
     */
    protected abstract void updateHeader(boolean isFirst, BaseBean bean);
    /**
     * Called with false after each favourite toggle reply.
     */
    protected abstract void updateContentCache(boolean isFav);

    @Override
    public void onSuccess(int requestWhat, BaseBean bean) {
        // Replies after finish are dropped. A null bean is handled like a failure: send state,
        // refresh spinner, fetch flag and loading dialog are all reset.
        if (isFinishing()) return;
        if (bean == null) {
            resetSendingStatus();
            mPullRefreshListView.onRefreshComplete();
            mFetchingList = false;
            hideLoading();
            return;
        }
        switch (requestWhat) {
            // Comment list page: the subclass merges the comments after the spinner and dialog
            // close.
            case 100:
                hideLoading();
                mPullRefreshListView.onRefreshComplete();
                updateList(bean);
                break;
            case 102:
                if (bean != null) {
                    // params holds a mark and arg1 a value. A mark of "-2" stores arg1 as the down
                    // status; any other mark becomes the up status, except that when the stored up
                    // status is "0" it is cleared to empty instead.
                    String mark = (String) bean.getParams();
                    String url = bean.getArg1();
                    if (!"-2".equals(mark)) {
                        if ("0".equals(mUpStatus)) {
                            mUpStatus = "";
                        } else {
                            mUpStatus = (String) bean.getParams();
                        }
                    } else {
                        mDownStatus = url;
                    }
                    cacheUpDownActions();
                }
                break;
            case REQUEST_CONTENT_ONLY:
                mPullRefreshListView.onRefreshComplete();
                updateHeader(true, bean);
                break;
            case REQUEST_ALL_DATA:
                mPullRefreshListView.onLoadComplete();
                mPullRefreshListView.onRefreshComplete();
                updateHeader(false, bean);
                break;
            case REQUEST_ACTION:
                updateToolBar((TopicActionBean) bean);
                break;
            case 109:
                ToastUtils
                        .show(getApplicationContext(), getString(SnsResources.StringRes.report_success));
                break;
            case 105:
                // params "1" means the content is now favourited: the menu icon, the bean flag and
                // any NewsContent icon switch on; other values switch them off.
                if ("1".equals(bean.getParams())) {
                    if (favMenu != null) {
                        favMenu.setIcon(SnsResources.DrawableRes.topic_detail_operate_fav);
                    }
                    mTopicContentBean.getData().setIs_fav("1");
                    if (mContentDetail instanceof NewsContent) {
                        ((NewsContent) mContentDetail).updateFavIcon(true);
                    }
                    ToastUtils.show(getApplicationContext(), getString(SnsResources.StringRes.fav_success));
                } else {
                    if (favMenu != null) {
                        favMenu.setIcon(SnsResources.DrawableRes.topic_detail_operate_unfav);
                    }
                    mTopicContentBean.getData().setIs_fav("0");
                    if (mContentDetail instanceof NewsContent) {
                        ((NewsContent) mContentDetail).updateFavIcon(false);
                    }
                    ToastUtils.show(getApplicationContext(), getString(SnsResources.StringRes.cancel_fav_success));
                }
                updateContentCache(false);
                break;
            case 106:
                if (bean.getParams() != null) {
                    // Toggles locally: is_up "0" with 3 ups becomes "1" with 4, and "1" with 4
                    // becomes "0" with 3. A non-numeric count throws before is_up is read, so the
                    // status stays empty and nothing changes.
                    int position = (Integer) bean.getParams();
                    int up = 0;
                    String stas = "";
                    try {
                        up = Integer.parseInt(mCommentsListAdapter.getItem(position).getGood_count());
                        stas = mCommentsListAdapter.getItem(position).getIs_up();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ("0".equals(stas)) {
                        up++;
                        mCommentsListAdapter.getItem(position).setGood_count(String.valueOf(up));
                        mCommentsListAdapter.getItem(position).setIs_up("1");
                    } else if ("1".equals(stas)) {
                        up--;
                        mCommentsListAdapter.getItem(position).setGood_count(String.valueOf(up));
                        mCommentsListAdapter.getItem(position).setIs_up("0");
                    }
                    mCommentsListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    protected void showSending() {
        // Shares the single dialog with showLoading; here it can be cancelled, and cancelling runs
        // cancelSendListener.
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingDialog(this);
        }
        mLoadingProgressUtil.show(getString(SnsResources.StringRes.sending_comment));
        mLoadingProgressUtil.setCancelable(true);
        mLoadingProgressUtil.setOnCancelListener(cancelSendListener);
    }
    protected void showLoading() {
        // Cannot be cancelled, and the send listener is cleared so an earlier showSending setup
        // can't fire while loading.
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingDialog(this);
        }
        mLoadingProgressUtil.show(getString(SnsResources.StringRes.attation_loading));
        mLoadingProgressUtil.setCancelable(false);
        mLoadingProgressUtil.setOnCancelListener((DialogInterface.OnCancelListener)null);
    }
    protected void hideLoading() {
        if (mLoadingProgressUtil != null) {
            mLoadingProgressUtil.dismiss();
        }
    }
    @Override
    public void onError(VolleyError error, int requestWhat) {
        // Every error completes the refresh and resets send state. List errors (100 and
        // REQUEST_ALL_DATA) show the retry view with this activity as retry listener; 111 shows
        // the video error dialog.
        if (isFinishing()) return;
        mPullRefreshListView.onRefreshComplete();
        resetSendingStatus();
        switch (requestWhat) {
            case 100:
            case REQUEST_ALL_DATA:
                mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastFloor);
                mFetchingList = false;
                hideLoading();
                break;
            case 111:
                if (mTopicVideoPlayHelper != null) {
                    mTopicVideoPlayHelper.showVideoErrorDilaog();
                }
                break;
        }
    }
    protected void resetSendingStatus() {
        // Resetting the slot-1 limit lets a failed send be retried right away.
        SendTimeLimitHelper.getInstance().resetLimitTime(1);
        hideLoading();
        mIsSending = false;
    }
    protected abstract void updateList(BaseBean bean);
    private void favTopic(String isFav) {
        // Does nothing before content is loaded; the reply is handled as request 105.
        if (mTopicContentBean != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("params[target_id]", mTopicContentBean.getData().getId());
            params.put("params[target_type]", "0");
            mTopicDao.favTopic(params, 105, isFav);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login round trips: each code matches the one used when the action was started while
        // logged out, and most replay the action only if the user is now logged in.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 806) {// 登录后收藏帖子
            if (AppServices.getInstance().getUserManager().isLogin()) {
                favTopic("1");
                // The flag is set locally before the server reply to request 105 confirms it.
                mTopicContentBean.getData().setIs_fav("1");
            }
        } else if (requestCode == 804) {// 登录后点赞帖子
            if (AppServices.getInstance().getUserManager().isLogin()) {
                upTopicClick();
            }
        } else if (requestCode == 807) {// 登录后踩帖子
            if (AppServices.getInstance().getUserManager().isLogin()) {
                downTopicClick();
            }
        } else if (requestCode == 811) {
            if (AppServices.getInstance().getUserManager().isLogin()) {
                // A pending comment up-vote from onCommentUpClick is replayed at its saved
                // position.
                if (mUpPos != -1) {
                    String isUp = mCommentsListAdapter.getItem(mUpPos).getIs_up();
                    upTopicItem(mUpPos, isUp);
                }
            }
        } else if (requestCode == 808) {
            // 808 retries the send with isClick false, so a user who is still logged out isn't
            // sent to login again.
            doSendComment(false);
        } else if (requestCode == VIDEO_DOWNLOAD_REQUEST) {// 视频下载管理界面返回
            showEnterDownloadManageView();
            mContentDetail.changeDownloadIcon();
        } else if (requestCode == 801) { // js方法调用登录成功返回
            // State 0 tells the script bridge that login succeeded, -1 that it did not.
            int state = 0;
            if (AppServices.getInstance().getUserManager().isLogin()) {
                mContentDetail.getWebView().loadUrl("javascript:jsLoginCallback()");
                mToolBarLayout.updateFacePackageList();
            } else {
                //判断用户是否取消了登录
                state = -1;
            }
            JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, state);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the keyboard, edit bar or bet input open only closes them. Otherwise
        // full-screen video returns to portrait; after a vote this session the screen finishes
        // with result 201 carrying the statuses and position; without one it just finishes.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!ChatInputUtil.isSoftInputShown(this) && mEditBar.getVisibility() != View.VISIBLE && (mBetInputView == null || mBetInputView.getVisibility() != View.VISIBLE)) {
                    if (mIsFullIsScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mTopicVideoPlayHelper.resetScreen();
                        return false;
                    }
                    if (!TextUtils.isEmpty(mUpStatus) || !TextUtils.isEmpty(mDownStatus)) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("upStatus", mUpStatus);
                        mBundle.putString("downStatus", mDownStatus);
                        mBundle.putInt("pos", mTopicPos);
                        ActivityUtil.finishWithResult(this,
                                201, mBundle);
                    } else {
                        // 未点赞或踩过时直接关闭页面
                        finish();
                        return result;
                    }
                } else {
                    resetBottomLayout();
                    return result;
                }
                break;
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }
    public void report(CommentBean cb) {
        // Offline it returns without a message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(this, ReporterActivity.class);
            String targetId = null, title = null, content = null, name = null;
            // The feeds type reports the content and needs mTopicContentBean; other types report
            // cb and add its image count. Exceptions, such as a null cb with a comment type, are
            // printed and nothing opens.
            if (REPORT_TYPE_FEEDS.equals(mReportType)) {
                targetId = mContentId;
                title = getBriefContent();
                content = mTopicContentBean.getData().getContent();
                name = mTopicContentBean.getData().getUser_name();
            } else {
                targetId = cb.getId();
                title = cb.getTitle();
                content = cb.getContent();
                name = cb.getUser_name();
                intent.putExtra("imagesize", cb.getImage_count());
            }
            intent.putExtra("type", mReportType);
            intent.putExtra("targetId", targetId);
            intent.putExtra("report_title", title);
            intent.putExtra("report_content", content);
            intent.putExtra("report_name", name);
            ActivityUtil.startActivity(getCurrentActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        // An empty ShareContent is returned before the content view exists.
        if (mContentDetail != null) {
            return mContentDetail.getShareContent(type);
        }
        return new ShareContent();
    }
    protected String getBriefContent() {
        // Used as the report title; subclasses can override it.
        return mTopicContentBean.getData().getTitle();
    }
    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType type) {
        if (mContentDetail != null) {
            mContentDetail.onPlatformAction(actionType, type);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Switches the video layout for the new orientation on the running activity.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientationLandspace();
        } else {
            setOrientaionPortrait();
        }
    }
    public void setOrientaionPortrait() {
        // The video container goes back to 200 dp tall and the action bar, list and tool bar
        // return; the bottom tool bar is hidden again when a bet input exists, and the edit bar is
        // made visible.
        ViewGroup.LayoutParams linearParams = mVideoContainerLayout.getLayoutParams();
        if (linearParams == null) {
            linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidApiUtils.DipToPixels(this, 200.0F));
        } else {
            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            linearParams.height = AndroidApiUtils.DipToPixels(this, 200.0F);
        }
        mVideoContainerLayout.setLayoutParams(linearParams);
        showAcitonBar();
        showListView();
        if (mToolBarBottomLayout != null) {
            mToolBarBottomLayout.setVisibility(View.VISIBLE);
        }
        if (mBetInputView != null) {
            mToolBarBottomLayout.setVisibility(View.GONE);
        }
        mIsFullIsScreen = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AndroidApiUtils.restoreStatusBar(this);
        mEditBar.setVisibility(View.VISIBLE);
        mTopicVideoPlayHelper.setOrientaionPortrait();
    }
    public void setOrientationLandspace() {
        // The keyboard is hidden and the window goes full-screen before the container is resized.
        ChatInputUtil.hideSoftInput(mEditBar.getEditText());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIsFullIsScreen = true;
        ViewGroup.LayoutParams linearParams = mVideoContainerLayout.getLayoutParams();
        if (linearParams == null) {
            linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is the portrait width stored in onCreate, i.e. the landscape height, so a
            // 1080 px wide phone gets a 1080 px tall video. New params fill the parent instead.
            linearParams.height = mScreenWidth;
        }
        mVideoContainerLayout.setLayoutParams(linearParams);
        hiddenAcitonBar();
        hideListView();
        if (mToolBarBottomLayout != null) {
            mToolBarBottomLayout.setVisibility(View.GONE);
        }
        if (mBetInputView != null) {
            mToolBarBottomLayout.setVisibility(View.GONE);
        }
        mEditBar.setVisibility(View.GONE);
        mTopicVideoPlayHelper.setOrientationLandspace();
    }
    protected void showListView() {
        mPullRefreshListView.setVisibility(View.VISIBLE);
    }
    protected void hideListView() {
        mPullRefreshListView.setVisibility(View.GONE);
    }
    /**
     * 显示视频播放区域
     */

    @Override
    public void addVideoView(final int h) {
        // After 200 ms the list scrolls by h over 100 ms to bring the video into view; when the
        // fade-in ends pull-to-refresh is turned off so drags don't trigger a refresh while
        // watching.
        mIsVideoShow = true;
        mVideoContainerLayout.setVisibility(View.VISIBLE);
        downloadManageLayout.clearAnimation();

        if (slidrInterface != null) {
            slidrInterface.addIgnoredView(mVideoContainerLayout);
        }
        mVideoContainerLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullRefreshListView.getRefreshableView().smoothScrollBy(h, 100);
            }
        }, 200);
        Animation animation = AnimationUtils.loadAnimation(this, SnsResources.AnimRes.video_alpha_animate);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                mVideoContainerLayout.clearAnimation();
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        });
        mVideoContainerLayout.startAnimation(animation);
        showEnterDownloadManageView();
    }

    @Override
    public void removeVideoView() {
        // Scrolls back by the 200 dp portrait video height and restores the pull mode right away,
        // without waiting for the fade-out.
        mIsVideoShow = false;
        mVideoContainerLayout.setVisibility(View.GONE);
        showEnterDownloadManageView();

        if (slidrInterface != null) {
            slidrInterface.removeIgnoredView(mVideoContainerLayout);
        }
        mPullRefreshListView.getRefreshableView().smoothScrollBy(-AndroidApiUtils.DipToPixels(this, 200.0F), 100);
        Animation animation = AnimationUtils.loadAnimation(this, SnsResources.AnimRes.video_close_alpha_animate);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
        });
        mVideoContainerLayout.startAnimation(animation);
        mPullRefreshListView.setMode(mPListMode);
        showEnterDownloadManageView();
    }
    /**
     * 初始化javascript播放视频
     */

    @Override
    public void onVideoInit(VideoBean videoBean, String type) {
        // Ignored while the video area is already showing, so the playing video is not replaced.
        if (mVideoContainerLayout.getVisibility() != View.VISIBLE) {
            mTopicVideoPlayHelper.onVideoInit(videoBean, type);
        }
    }
    /**
     * 播放视频
     */
    @Override
    public void onPlayClick(int current) {
        // Same guard as onVideoInit: a play request is ignored while a video is already showing.
        if (mVideoContainerLayout.getVisibility() != View.VISIBLE) {
            mTopicVideoPlayHelper.onPlayClick(current);
        }
    }

    @Override
    public void onShare(ShareEnum.PlatformType type) {

    }

    @Override
    public void onVideoEnd() {
        releasePlayer();
    }

    @Override
    public boolean checkVideoView() {
        return mTopicVideoPlayHelper.checkVideoView();
    }

    @Override
    public void onDeleteTopic() {
        HashMap<String, String> params = new HashMap<>();
        // Asks the DAO to delete this content; the reply carries request code 103.
        params.put("params[dynamicId]", mContentId);
        mTopicDao.delFeeds(params, 103, -1);
    }

    @Override
    public void onChangeListOrder() {}
    @Override
    public void onVideoDownloadBarChanged() {
        showEnterDownloadManageView();
    }

    protected void onMenuFav(MenuItem item) {
        favMenu = item;
        performToggleFav();
    }

    @Override
    public void onModifyPageTitle(final String title) {
        // Posting runs the title change on the main thread through mDelayHandler.
        mDelayHandler.post(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().setTitle(title);
            }
        });
    }
    @Override
    public void onGuessBetClick(final String topicJsonString) {
        // Unparseable JSON is ignored. Status "0" and bet_status "0" each show a toast and reset
        // the bottom layout; otherwise the bet input replaces the tool bar and edit bar, and the
        // analytics event fires only when it goes from hidden to shown.
        mDelayHandler.post(new Runnable() {
            @Override
            public void run() {
                NewsBetInfoBean infoBean = null;
                try {
                    infoBean = JSON.parseObject(topicJsonString, NewsBetInfoBean.class);
                } catch (Exception e) {
                }
                if (infoBean != null) {
                    if ("0".equals(infoBean.getStatus())) {
                        ToastUtils.show(ContentDetailActivity.this, "本场竞猜还未开盘");
                        resetBottomLayout();
                    } else if ("0".equals(infoBean.getBet_status())) {
                        ToastUtils.show(ContentDetailActivity.this, "本场竞猜已封盘");
                        resetBottomLayout();
                    } else {
                        if (mBetInputView != null) {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            EmojiPanelHelper.hideInputPanel(ContentDetailActivity.this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
                            ChatInputUtil.hideSoftInput(mEditBar.getEditText());
                            mToolBarBottomLayout.setVisibility(View.GONE);
                            mEditBar.setVisibility(View.GONE);
                            mBetInputView.setBetInfo(infoBean);
                            if (mBetInputView.getVisibility() != View.VISIBLE) {
                                mBetInputView.setVisibility(View.VISIBLE);
                                MobclickAgent.onEvent(ContentDetailActivity.this, "topic_Guess", "show_BetView");
                            }
                        }
                    }
                }
            }
        });
    }

    public void performToggleFav() {
        // Logged in, it flips the current state; logged out, login opens with 806, after which
        // onActivityResult always adds the favourite.
        MobclickAgent.onEvent(this, "topic_collect");
        if (mTopicContentBean == null || mTopicContentBean.getData() == null) {
            return;
        }
        boolean isTopicFav = isFavTopic(mTopicContentBean);
        if (AppServices.getInstance().getUserManager().isLogin()) {
            if (isTopicFav) {
                favTopic("0");
            } else {
                favTopic("1");
            }
        } else {
            AppServices.getInstance().getSnsModule().launchAltRouteForResult(this, 0, null, 806);
        }
    }
    protected void onReport() {
        // Forces the feeds type so report() reads the content, not a comment, which is why null is
        // passed.
        MobclickAgent.onEvent(this, "topic_report");
        mReportType = REPORT_TYPE_FEEDS;
        report(null);
    }

    @Override
    public void onCompressingFinished(List<String> compressPaths, boolean isCompressed) {}

    private class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On each connectivity broadcast the content view's hotChangeSaveNetwork is called, if
            // the view exists.
            if (mContentDetail != null) {
                mContentDetail.hotChangeSaveNetwork();
            }
        }
    }

    private void registerNetReceiver() {
        // A new receiver per instance, registered for connectivity changes until onDestroy.
        netReceiver = new ContentDetailActivity.NetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, filter);
    }

    private void unregisterNetReceiver() {
        unregisterReceiver(netReceiver);
    }
    /**
     * Connects pull-to-refresh events to the activity: pulling at the top reloads everything from
     * floor 0, and reaching the bottom loads the next comment page after the last item.
     */
    public class ListHelper<TopicCommentsBean> extends PullToRefreshListHelper {

        public ListHelper(Context context, PullToRefreshListView pullRefreshListView) {
            super(context, pullRefreshListView);
        }

        @Override
        public ListBean getList() {
            return mTopicCommentsBean;
        }

        @Override
        public void onLoadTop() {
            mLastFloor = "0";
            fetchFullContent(mLastFloor, false);
        }
        @Override
        public void onLoadBottom() {
            // Nothing is requested while the adapter is empty; an empty sort value falls back to
            // "0", and a last item with sort "37" fetches with lastFloor "37".
            int count = mCommentsListAdapter.getCount();
            if (count > 0) {
                mLastFloor = mCommentsListAdapter.getItem(count - 1).getSort();
                if (TextUtils.isEmpty(mLastFloor)) {
                    mLastFloor = "0";
                }
                fetchComments(mLastFloor, false);
            }
        }
        @Override
        public void listViewItemClick(AdapterView adapterView, View view, int position, long id) {

        }
    }
}

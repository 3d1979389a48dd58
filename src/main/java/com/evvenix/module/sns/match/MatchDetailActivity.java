/*
 * Shows a match detail page on top of the shared content-detail screen, then lets users comment on
 * it and copy or report comments. onCreate reads the match id and calls fetchFullContent, which
 * sets mFetchingList and queues a FetchTask before asking CompetitionDao for the match detail.
 * updateHeader receives that detail, rebuilds the MatchContent header and video helper, and on a
 * first load runs the FetchTask for recommendations, hot comments and actions. updateList clears
 * mFetchingList again. A connectivity receiver, registered in onCreate and unregistered in
 * onDestroy, starts or stops video playback as the network type changes.
 */
package com.evvenix.module.sns.match;

import android.content.BroadcastReceiver;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.news.NewsCommentsAdapter;
import com.evvenix.module.sns.topic.CompetitionDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.widget.MatchContent;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.utils.ClipboardImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchDetailActivity extends ContentDetailActivity {


    public static final String EXTRA_MATCH_ID      = "match_id";
    public static final String NEWS_DETAIL_SOURCE  = "NewsDetailActivity";
    /**
     * Request id passed with the recommendations fetch in FetchTask.
     */
    public static final int    REQUEST_RECOMMENDS = 1101;
    /**
     * Latest match detail; null until updateHeader succeeds. While it is null, showReplyEditor
     * does nothing. updateActionBarTitle reads its first two teams.
     */
    protected MatchDetailBean            matchDetail       = null;
    public static final int MODE_PLAIN = 1;
    public static final int MODE_TEAM  = 2;
    private CompetitionDao  detailLoader;
    private String          matchId;
    /**
     * Built once in initPopupWindow and reused for every long-pressed comment.
     */
    private PopupWindow     popupWindow      = null;
    /**
     * Comment targeted by the reply, copy or report menu and by replies. Set on click or long
     * click. Cleared after copy or report, or by resetCommentLayout when the edit text is empty.
     * While set, onSendComment sends the text as a reply.
     */
    private CommentBean     selectedComment  = null;
    /**
     * Taken from the first loaded comment's is_lock; when true, the edit bar is disabled and its
     * hint is blanked.
     */
    private boolean         commentLocked    = false;
    /**
     * Replaced on every accepted fetchFullContent call; updateHeader runs it only for a
     * non-refresh load.
     */
    private FetchTask       afterHeaderTask  = null;
    /**
     * The popup is dismissed before acting, so it closes even when no comment is selected.
     */
    private View.OnClickListener popupMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            NetworkUtils.checkNetwork(MatchDetailActivity.this);
            if (selectedComment != null) {
                int id = v.getId();
                if (id == SnsResources.IdRes.reply) {
                    showReplyEditor();
                } else if (id == SnsResources.IdRes.copy) {
                    String copyText = selectedComment.getContent();
                    ClipboardImageUtils.copyToClipboard(MatchDetailActivity.this, copyText);
                    ToastUtils.show(
                            MatchDetailActivity.this, getString(SnsResources.StringRes.copy_ok));
                    // Copy and report drop the selection; reply keeps it so the editor hint and
                    // the parentId can use it.
                    selectedComment = null;
                } else if (id == SnsResources.IdRes.report) {
                    reportComment(selectedComment);
                    selectedComment = null;
                }
            }
        }
    };
    /**
     * 网络发生改变的广播接收器
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a mobile connection with mobile playback disabled, an existing video view is
            // released and the helper gets play click type 0. On Wi-Fi, the same call is made only
            // when nothing is playing.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {

                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // gprs网络
                        if (!NetworkUtils.isMobilePlayEnabled(MatchDetailActivity.this) && mTopicVideoPlayHelper != null
                                && mTopicVideoPlayHelper.checkVideoView()) {
                            mTopicVideoPlayHelper.releaseVideoAndVideoView();
                            mTopicVideoPlayHelper.onPlayClick(0);
                        }

                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // wifi网络
                        if (mTopicVideoPlayHelper != null && !mTopicVideoPlayHelper.isPlaying()) {
                            mTopicVideoPlayHelper.onPlayClick(0);
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSlidrSupported = false;

        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The real content id arrives later from the detail response (see updateHeader).
            // Missing extras become "" so request params never hold null.
            mContentId = "";
            matchId = getIntent().getStringExtra(EXTRA_MATCH_ID);
            matchId = matchId == null ? "" : matchId;
            mFrom = getIntent().getStringExtra("from");
            mFrom = mFrom == null ? "" : mFrom;
            mTopicPos = getIntent().getIntExtra("pos", 0);
        }
        MobclickAgent.onEvent(this, "match_detail");
        detailLoader = new CompetitionDao();
        // Detail responses come back through this activity's callbacks, such as onStart with id
        // 1002.
        detailLoader.setListener(this);
        initPopupWindow();
        mPListMode = PullToRefreshBase.Mode.PULL_FROM_START;
        mPullRefreshListView.setMode(mPListMode);
        // The first load is a non-refresh, so the header callback goes on to run the FetchTask.
        fetchFullContent(mLastFloor, false);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws.
        registerNetworkReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns true for every item, so any item other than home is consumed with no action.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only MatchContent is ever assigned to mContentDetail here, so the cast holds. Bet info
        // is refreshed on each resume once a header exists.
        if (mContentDetail != null) {
            ((MatchContent)mContentDetail).refreshBetInfo();
        }
    }

    @Override
    public void onDestroy() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Deferred through the list view's message queue, so the title is rebuilt after this
        // callback returns.
        mPullRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                updateActionBarTitle();
            }
        });

    }

    /**
     * Left empty because the video frame comes from the MatchContent header built in updateHeader.
     */
    @Override
    protected void initVideoFrame() {

    }

    @Override
    public void addVideoView(int type) {
        // The container is excluded from the slide gesture while the video shows. The full-screen
        // click scrolls the list toward the top by the header's height, with a duration of 0.
        mIsVideoShow = true;
        ((MatchContent)mContentDetail).showVideoFrame();
        if (slidrInterface != null) {
            slidrInterface.addIgnoredView(mVideoContainerLayout);
        }
        mTopicVideoPlayHelper.setOnAllScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int listHeight = mContentDetail.getContentView().getHeight();
                mPullRefreshListView.getRefreshableView().smoothScrollBy(-listHeight, 0);
            }
        });

    }

    @Override
    public void removeVideoView() {
        // Reverses addVideoView: the flag, the header's video frame and the slide-gesture
        // exclusion.
        mIsVideoShow = false;
        ((MatchContent)mContentDetail).hideVideoFrame();
        if (slidrInterface != null) {
            slidrInterface.removeIgnoredView(mVideoContainerLayout);
        }
    }

    @Override
    public void onVideoInit(VideoBean videoBean, String topicId) {
        mTopicVideoPlayHelper.onVideoInit(videoBean, topicId);
    }

    @Override
    public void onPlayClick(int type) {
        mTopicVideoPlayHelper.onPlayClick(type);
    }

    @Override
    public void onShare(ShareEnum.PlatformType type) {

    }

    @Override
    protected void showListView() {
        ((MatchContent)mContentDetail).showVideoAbove();
        // Passing null to showOnly lets the whole list show again.
        mPullRefreshListView.showOnly(null);
    }

    @Override
    protected void hideListView() {
        ((MatchContent)mContentDetail).hideVideoAbove();
        // The list shows only the header's video frame while the video area above is hidden.
        mPullRefreshListView.showOnly(((MatchContent)mContentDetail).getVideoFrame());
    }

    private void initPopupWindow() {
        View popview = this.getLayoutInflater()
                .inflate(SnsResources.LayoutIds.popuwindow_news_item, null);
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView replyBtn = ((TextView)popview.findViewById(SnsResources.IdRes.reply));
        // The reply button gets the listener but is hidden below, so only copy and report can be
        // reached from the menu.
        replyBtn.setOnClickListener(popupMenuListener);
        //不开启回复功能
        replyBtn.setVisibility(View.GONE);
        ((TextView)popview.findViewById(SnsResources.IdRes.copy)).setOnClickListener(
                popupMenuListener);
        ((TextView)(popview.findViewById(SnsResources.IdRes.report))).setOnClickListener(
                popupMenuListener);
    }

    /**
     * Builds "team1  VS  team2" in colour t_1 and recolours only the "  VS  " part with t_17. For
     * teams "A" and "B" the span covers characters 1 to 7. Any failure, such as a null detail,
     * fewer than two teams or no framework "action_bar_title" view, is caught and printed, and the
     * title stays as it was.
     */
    @SuppressWarnings("deprecation")
    private void updateActionBarTitle() {
        int primary =
                ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.t_1);
        int secPrimary =
                ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.t_17);
        String vs = "  VS  ";

        try {
            ArrayList<MatchDetailBean.MatchDetailDataBean.TeamBean> teamBeanArrayList = matchDetail.getData().getTeams();
            String tit1 = teamBeanArrayList.get(0).getName();
            String tit2 = teamBeanArrayList.get(1).getName();

            final TextView titleBgView = (TextView)getWindow().getDecorView()
                    .findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
            titleBgView.setTextColor(primary);
            SpannableStringBuilder ssb = new SpannableStringBuilder(tit1 + vs + tit2);
            ssb.setSpan(new ForegroundColorSpan(secPrimary), tit1.length(),
                    tit1.length() + vs.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            titleBgView.setText(ssb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateHeader(boolean isRefresh, BaseBean baseBean) {
        matchDetail = (MatchDetailBean) baseBean;
        // A missing bean or missing data only releases the fetch guard; the existing header stays.
        if (matchDetail == null || matchDetail.getData() == null) {
            mFetchingList = false;
            return;
        }
        // The old header is removed, and a playing video is released, before a new one is built.
        mHeaderWraper.removeAllViews();

        if (mTopicVideoPlayHelper != null && mTopicVideoPlayHelper.isPlaying()) {
            releasePlayer();
        }

        // Must be set before the FetchTask runs, because every follow-up request sends mContentId.
        mContentId = matchDetail.getData().getItem_id();

        updateActionBarTitle();

        mContentDetail = new MatchContent(this, matchDetail, this, mShareManager);
        mHeaderWraper.addView(mContentDetail.getContentView());
        // header view 初始化完成后获取视频容器
        mVideoContainerLayout = ((MatchContent)mContentDetail).getVideoFrame();
        // 视频播放辅助工具类
        mTopicVideoPlayHelper = new TopicVideoPlayHelper(this, null, mVideoContainerLayout);
        mTopicVideoPlayHelper.setTopicVideoListener(this);
        ((MatchContent)mContentDetail).initVideo();
        // 其余的header后加载。
        mPullRefreshListView.onLoadComplete();
        // On a first load the queued FetchTask fires its three requests and mFetchingList stays
        // true until updateList resets it. On a refresh only the header is reloaded, so the guard
        // is released here.
        if(!isRefresh && afterHeaderTask != null){
            afterHeaderTask.run();
        } else {
            mFetchingList = false;
        }
    }

    @Override
    protected void initListAdapter() {
        // The adapter reports taps and long presses through onCommentItemClick and
        // onCommentItemLongClick.
        mCommentsListAdapter = new NewsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }


    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        mToolBarBottomLayout = (LinearLayout)getLayoutInflater()
                .inflate(SnsResources.LayoutIds.bottom_layout_news, mBottomLayout, false);
        // Index 0 puts the news toolbar before the views the base class already added to the
        // bottom layout.
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        toolCommentBar =
                (TextView)(findViewById(SnsResources.IdRes.toolbar_topic_comment));
        ((TextView)(findViewById(SnsResources.IdRes.toolbar_speak)))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showReplyEditor();
                    }
                });
        toolCommentBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MatchDetailActivity.this,
                        NewsCommentsActivity.class);
                // mContentId is read at click time, so it is "" until a header has loaded.
                intent.putExtra("NewsId", mContentId);
                ActivityUtil.startActivity(MatchDetailActivity.this, intent);
            }
        });
        mMaxCommentCount = AppConstants.NORMAL_NEWS_COMMENTS_LENGTH;
        mEditBar.setEditHint(SnsResources.StringRes.comments_hint);
        mEditBar.setEnableMore(false);
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        // The emoji panel is sized to the current soft keyboard height.
        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolBarLayout.showEmojiLayout();
                EmojiPanelHelper.showEmojiPanel(MatchDetailActivity.this, mToolBarLayout, mMainView,
                        ChatInputUtil.getKeyboardHeight(MatchDetailActivity.this));
            }
        });
    }

    @Override
    protected void updateList(BaseBean baseBean) {
        // Cleared for every result, including a null bean, so a failed list never blocks later
        // fetches.
        mFetchingList = false;
        mTopicCommentsBean = (TopicCommentsBean)baseBean;
        if (mTopicCommentsBean != null) {
            // An empty or null list keeps the previous comments and lock state.
            if (mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
                if (mContentDetail != null) {
                    ((MatchContent)mContentDetail).updateHotCommentsTitle();
                }
                mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());
                mPullRefreshListView.onLoadComplete();
                if (!mTopicCommentsBean.getData().isEmpty()) {
                    // Only the first comment decides the lock: "1" locks the comment box, any
                    // other value unlocks it.
                    commentLocked =
                            mTopicCommentsBean.getData().get(0).getIs_lock().equals("1");
                    mEditBar.setEditEnable(!commentLocked);
                }
            }
        }
    }

    @Override
    protected void fetchFullContent(String last,boolean isRefresh) {
        // Calls made while a fetch is in progress are dropped, not queued.
        if(!mFetchingList){
            mFetchingList = true;
            afterHeaderTask = new FetchTask(isRefresh);
            HashMap<String, String> params = new HashMap<>();
            params.put("params[match_id]", matchId);
            params.put("params[user_id]", AppServices.getInstance().getUserManager().getUserId());
            // Id 1002 matches the case in onStart that shows the loading view.
            detailLoader.loadMatchDetail(params, 1002, isRefresh);
        }

    }

    @Override
    protected void fetchComments(String last,boolean isRefresh) {
        // Works only while no comments are loaded yet and no fetch is running; once a comments
        // bean is held, later calls do nothing.
        if(!mFetchingList && mTopicCommentsBean == null){

            mFetchingList = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("params[id]", mContentId);

            // Uses request id 100, the same as the hot-comments request in FetchTask.
            mTopicDao.fetchNewsHotComments(params, 100, isRefresh, true);
        }
    }

    @Override
    protected void updateContentCache(boolean isRefresh) {
    }

    @Override
    protected void resetCommentLayout() {
        super.resetCommentLayout();
        // Only an empty edit box drops the reply target and restores the hint; a draft keeps both.
        if (mEditBar.getEditText().getText().toString().isEmpty()) {
            selectedComment = null;
            if (commentLocked) {
                mEditBar.getEditText().setHint("");
            } else {
                mEditBar.getEditText()
                        .setHint(getString(SnsResources.StringRes.comments_hint));
            }
        }
    }

    @Override
    protected void onSendComment() {
        String commentText = mEditBar.getEditText().getText().toString().trim();
        HashMap<String, String> params = new HashMap();
        // With a selected comment, the request becomes a reply carrying its id as parentId. The
        // reset runs before sending, but because the draft is not empty the selection normally
        // survives until onSuccess clears the text.
        if (selectedComment != null) {
            params.put("params[parentId]", selectedComment.getId());
            resetCommentLayout();
        }
        params.put("params[topicId]", mContentId);
        params.put("params[content]", commentText);
        mTopicDao.sendNewsComment(params, 107,
                NEWS_DETAIL_SOURCE);
    }

    @Override
    public void onSuccess(int id, BaseBean baseBean) {
        // The base class handles the response first; only id 107, the comment send, is handled
        // here.
        super.onSuccess(id, baseBean);
        if (baseBean != null) {
            switch (id) {
                case 107:
                    hideLoading();
                    mIsSending = false;
                    // The loading state and mIsSending are cleared for any code. Only "200"
                    // refreshes actions, shows the toast and empties the input; on any other code
                    // the draft and reply target stay.
                    if (baseBean.getCode().equals("200")) {
                        fetchTopicActions();
                        ToastUtils.show(getApplicationContext(),
                                getString(SnsResources.StringRes.comment_send_success));
                        mEditBar.getEditText().setText("");
                    }
                    // After a successful send the input is empty, so this drops the reply target
                    // and restores the hint.
                    resetCommentLayout();
                    break;
                default:
                    break;
            }
        }
    }



    @Override
    public void onStart(int id) {
        switch (id) {
            case 1002:
                // The loading view is shown only while no comments have been loaded.
                if (mTopicCommentsBean == null) {
                    mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
                    mPullRefreshListView.onLoadComplete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommentItemClick(int position, CommentBean tag, View view) {
        // Only comments with status "1" can be selected; others ignore the tap.
        if (tag.getStatus().equals("1")) {
            selectedComment = tag;
            showReplyEditor();
        }
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean tag, View view) {
        if (tag.getStatus().equals("1")) {
            selectedComment = tag;
            // 调整PopupWindow的位置
            int h = popupWindow.getContentView().getHeight();
            int w = popupWindow.getContentView().getWidth();
            // Before the popup is first shown, its content view has no size, so fixed 145 x 65 dp
            // is used instead.
            if (h <= 0) {
                w = AndroidApiUtils.DipToPixels(this, 145f);
                h = AndroidApiUtils.DipToPixels(this, 65f);
            }
            int inx[] = new int[2];
            view.getLocationOnScreen(inx);
            int marginBottom = inx[1] - h;

            // y is the row's top minus the popup height plus half the row height, but never above
            // h. With h = 200, a row at 900 and a height of 100, y = max(200, 750) = 750. With the
            // row at 100, y = max(200, -50) = 200. x centres the popup: (1080 - 400) / 2 = 340.
            int y = Math.max(h, marginBottom + view.getHeight() / 2);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                    (AndroidApiUtils.getScreenWidth(this) - w) / 2, y);
        }
    }

    private void showReplyEditor() {
        // Does nothing until the match detail has loaded.
        if (matchDetail != null) {
            mToolBarBottomLayout.setVisibility(View.GONE);
            mEditBar.setVisibility(View.VISIBLE);
            mEditBar.setEnableMore(false);
            mEditBar.getMoreBtn().setVisibility(View.GONE);
            ChatInputUtil.showSoftInput(mEditBar.getEditText());
            // Any draft is cleared each time the editor opens. The reply hint is set only for a
            // selected comment; otherwise the hint stays as it was.
            mEditBar.getEditText().setText("");
            if (selectedComment != null) {
                mEditBar.getEditText().setHint(
                        getString(SnsResources.StringRes.global_reply) + selectedComment.getUser_name());
            }
        }
    }

    /**
     * 举报评论
     */
    private void reportComment(CommentBean commentBean) {
        // Without a network, nothing happens and no message is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent();
            intent.setClass(this, ReporterActivity.class);
            String commentId = commentBean.getId();
            String commentTitle = commentBean.getTitle();
            String commentContent = commentBean.getContent();
            String comentName = commentBean.getUser_name();
            // Type "1" and the comment's id, title, content, author and image count are passed to
            // the report screen.
            intent.putExtra("type", "1");
            intent.putExtra("targetId", commentId);
            intent.putExtra("report_title", commentTitle);
            intent.putExtra("report_content", commentContent);
            intent.putExtra("report_name", comentName);
            intent.putExtra("imagesize", commentBean.getImage_count());
            ActivityUtil.startActivity(this, intent);
        }
    }

    /**
     * 注册网络改变的广播接受者
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Captures isRefresh when fetchFullContent runs, but reads mContentId only when run, so it
     * must run after updateHeader has set the id.
     */
    private class FetchTask implements Runnable{
        private boolean isRefresh;

        public FetchTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void run() {
            HashMap<String, String> recommd_params = new HashMap<String, String>();
            recommd_params.put("params[id]", mContentId);
            // Recommendations, hot comments and actions are requested with ids REQUEST_RECOMMENDS,
            // 100 and 1003.
            mTopicDao.fetchNewsRecommends(recommd_params, REQUEST_RECOMMENDS, isRefresh, true);
            // 配置评论请求
            HashMap<String, String> comment_params = new HashMap<>();
            comment_params.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(comment_params,
                    100, isRefresh, true);
            // 配置动作的数据请求
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsActions(params, 1003, isRefresh, true);
        }
    }

}

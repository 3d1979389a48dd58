/*
 * Shows a live video room: a header with the video player and room details, and the room's
 * comments below it. onCreate reads the room id from the intent, builds the header and a
 * long-press popup menu, then fetchFullContent asks LiveRoomDao for the room detail. When
 * updateHeader receives that detail, the room's topic id becomes mContentId, and on a non-refresh
 * load the stored RefreshTask fires the recommend, hot-comment and action requests keyed by that
 * id. updateList fills the adapter and reads the lock flag that gates the input bar. mCurrComment
 * is shared by the click handlers, the popup menu and onSendComment, and holds the comment being
 * replied to, copied or reported.
 */
package com.evvenix.module.sns.videolive;

import android.content.Intent;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.anzoplayer.widget.VideoController;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.news.NewsCommentsAdapter;
import com.evvenix.module.sns.topic.LiveRoomDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.VideoRoomInfoBean;
import com.evvenix.module.sns.topic.bean.VideoRoomInfoListBean;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.module.sns.topic.widget.VideoLiveContent;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.evvenix.utils.ClipboardImageUtils;

import java.util.HashMap;

public class VideoLiveCommentsActivity extends ContentDetailActivity {
    /**
     * Intent extra key for the live room id; readIntent stores it in roomId, and fetchFullContent
     * requests nothing while it is empty.
     */
    public static final String ROOM_ID_EXTRA = "room_id";
    /**
     * Passed as the tag to both the room detail load and the comment send request.
     */
    private String logTag = "VideoLiveCommentsActivity";
    /**
     * Set only when the start_from extra equals "GetuiReceiver"; it makes exitPage launch an
     * alternate route before finishing.
     */
    private boolean openedFromPush;
    private String roomId;
    /**
     * Taken from the first loaded comment's is_lock flag; it disables the edit bar and, in
     * resetCommentLayout, blanks the hint.
     */
    private boolean commentsLocked;
    /**
     * Rebuilt by each fetchFullContent call with that call's refresh flag, and run by updateHeader
     * only after the room detail has supplied mContentId.
     */
    private RefreshTask refreshAction;
    private VideoController.PlayerListener playerListener;
    /**
     * Stays null until the room detail arrives; showReplyInput does nothing while it is null.
     */
    private VideoRoomInfoBean currentRoom;

    /**
     * updateHeader calls run() directly, so the three requests go out synchronously on the calling
     * thread, in the order written.
     */
    private class RefreshTask implements Runnable {
        private boolean refresh;

        public RefreshTask(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void run() {
            // Request codes 1101, 100 and 1003 tell the three results apart in the listener; 100
            // is also the code fetchComments uses for hot comments.
            HashMap<String, String> params = new HashMap();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsRecommends(params, 1101, refresh,
                    true);

            params = new HashMap();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(params, 100, refresh,
                    true);

            params = new HashMap();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsActions(params, 1003, refresh, true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so it already holds false for everything the base
        // onCreate does.
        mSlidrSupported = false;
        super.onCreate(savedInstanceState);
        // readIntent must come before fetchFullContent, which needs roomId. setupHeader must come
        // before it too, because updateHeader uses mTopicVideoPlayHelper.
        readIntent();
        setupHeader();
        initPopupMenu();

        // The refresh argument is false here, so once the room detail arrives updateHeader runs
        // the RefreshTask; this override ignores the lastId argument.
        fetchFullContent(mLastFloor, false);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getStringExtra(ROOM_ID_EXTRA);

            String from = intent.getStringExtra("start_from");
            // Calling equals on the constant keeps a missing extra (null) from throwing.
            if ("GetuiReceiver".equals(from)) {
                openedFromPush = true;
            }
        }
    }

    private void setupHeader() {
        // Clears any previous header. An existing helper is released before a new one replaces it.
        mHeaderWraper.removeAllViews();
        if (mTopicVideoPlayHelper != null) {
            releasePlayer();
        }
        mContentDetail = new VideoLiveContent(this, this);
        mHeaderWraper.addView(mContentDetail.getContentView());
        // The cast holds because mContentDetail was just set to a VideoLiveContent; the other
        // casts in this class rely on the same assignment.
        mVideoContainerLayout = ((VideoLiveContent) mContentDetail).getVideoContentView();
        mTopicVideoPlayHelper = new TopicVideoPlayHelper(this, null, mVideoContainerLayout);
        mTopicVideoPlayHelper.setIsVideoLive(true);
        mTopicVideoPlayHelper.setTopicVideoListener(this);
    }

    /**
     * 初始化弹出框菜单
     */
    private void initPopupMenu() {
        View popupView = this.getLayoutInflater().inflate(R.layout.popuwindow_news_item, null);
        mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        mPopupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Reply stays hidden in the popup, so only copy and report are reachable there; replying
        // goes through a normal item click.
        TextView reply = (TextView) popupView.findViewById(R.id.reply);
        reply.setOnClickListener(menuClickListener);
        reply.setVisibility(View.GONE);
        TextView copy = (TextView) popupView.findViewById(R.id.copy);
        copy.setOnClickListener(menuClickListener);

        TextView report = (TextView) popupView.findViewById(R.id.report);
        report.setOnClickListener(menuClickListener);
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first closes the menu even when no comment is selected and the handler
            // returns early.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            NetworkUtils.checkNetwork(VideoLiveCommentsActivity.this);
            if (mCurrComment == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.reply) {
                showReplyInput();
            } else if (id == R.id.copy) {
                String content = mCurrComment.getContent();
                ClipboardImageUtils.copyToClipboard(VideoLiveCommentsActivity.this, content);
                ToastUtils.show(VideoLiveCommentsActivity.this, getString(R.string.copy_ok));
                // Cleared after copying so a later send is not treated as a reply. The reply
                // branch keeps it so onSendComment can use its id as parentId.
                mCurrComment = null;
            } else if (id == R.id.report) {
                reportComment(mCurrComment);
                mCurrComment = null;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape passes true to setVideoLiveBottom; every other orientation passes false.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTopicVideoPlayHelper.setVideoLiveBottom(true);
        } else {
            // 切换为竖屏
            mTopicVideoPlayHelper.setVideoLiveBottom(false);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps a visible popup window from outliving the
        // activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    private void showReplyInput() {
        if (currentRoom != null) {
            mToolBarBottomLayout.setVisibility(View.GONE);
            mEditBar.setEnableMore(false);
            mEditBar.getMoreBtn().setVisibility(View.GONE);
            mEditBar.setVisibility(View.VISIBLE);
            ChatInputUtil.showSoftInput(mEditBar.getEditText());
            // Any draft is cleared. When a comment is targeted, the hint becomes the reply label
            // followed by that comment's user name.
            mEditBar.getEditText().setText("");
            if (mCurrComment != null) {
                mEditBar.getEditText().setHint(getString(R.string.global_reply) + mCurrComment.getUser_name());
            }
        }
    }

    private void reportComment(CommentBean bean) {
        // Without a network connection the report screen is not opened and nothing is shown.
        boolean state = NetworkUtils.isNetworkAvailable(VideoLiveCommentsActivity.this);
        if (state) {
            Intent intent = new Intent();
            intent.setClass(VideoLiveCommentsActivity.this, ReporterActivity.class);
            String id = bean.getId();
            String title = bean.getTitle();
            String content = bean.getContent();
            String name = bean.getUser_name();
            // The report is typed "1" and carries the comment's id, title, content, author and
            // image count.
            intent.putExtra("type", "1");
            intent.putExtra("targetId", id);
            intent.putExtra("report_title", title);
            intent.putExtra("report_content", content);
            intent.putExtra("report_name", name);
            intent.putExtra("imagesize", bean.getImage_count());
            ActivityUtil.startActivity(VideoLiveCommentsActivity.this, intent);
        }
    }

    @Override
    public void addVideoView(final int video_position) {
        // The video container is added to slidrInterface's ignored views while the video is shown;
        // removeVideoView removes it again.
        mIsVideoShow = true;
        ((VideoLiveContent) mContentDetail).showVideoView();
        if (slidrInterface != null) {
            slidrInterface.addIgnoredView(mVideoContainerLayout);
        }
        mTopicVideoPlayHelper.setOnAllScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative distance scrolls toward the top, with duration 0. For example, a 600
                // px header gives smoothScrollBy(-600, 0), which moves the list back by that
                // header height.
                int headHeight = mContentDetail.getContentView().getHeight();
                ListView listView = mPullRefreshListView.getRefreshableView();
                listView.smoothScrollBy(-headHeight, 0);
            }
        });
    }

    @Override
    public void removeVideoView() {
        mIsVideoShow = false;

        mTopicVideoPlayHelper.pausePlay();
        ((VideoLiveContent) mContentDetail).hiddenVideoView();
        if (slidrInterface != null) {
            slidrInterface.removeIgnoredView(mVideoContainerLayout);
        }
    }

    @Override
    protected void showListView() {
        ((VideoLiveContent) mContentDetail).showVideoAbove();
        // Passing null to showOnly and passing the video view in hideListView switch the
        // pull-refresh list between its normal view and the video alone.
        mPullRefreshListView.showOnly((View) null);
    }

    @Override
    protected void hideListView() {
        ((VideoLiveContent) mContentDetail).hideVideoAbove();
        mPullRefreshListView.showOnly(((VideoLiveContent) mContentDetail).getVideoContentView());
    }

    @Override
    public void onVideoInit(VideoBean video, String videoUrl) {
        mTopicVideoPlayHelper.onVideoInit(video, videoUrl);
    }

    @Override
    public void onPlayClick(int position) {
        mTopicVideoPlayHelper.onPlayClick(position);
    }

    @Override
    public void onShare(ShareEnum.PlatformType type) {
        // do nothing
    }

    @Override
    public void onStart(int position) {
        // do nothing
    }

    @Override
    public void onCommentItemClick(int position, CommentBean bean, View view) {
        // Only comments with status "1" react to clicks; any other status is ignored.
        if (bean.getStatus().equals("1")) {
            mCurrComment = bean;
            showReplyInput();
        }
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean bean, View view) {
        if (bean.getStatus().equals("1")) {
            mCurrComment = bean;
            // A popup that has not been laid out yet reports 0, so width and height fall back to
            // 145 × 65 dp.
            int popHeight = mPopupWindow.getContentView().getHeight();
            int popWidth = mPopupWindow.getContentView().getWidth();
            if (popHeight <= 0) {
                popWidth = AndroidApiUtils.DipToPixels(this, 145.0F);
                popHeight = AndroidApiUtils.DipToPixels(this, 65.0F);
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The popup is centred horizontally, with its bottom edge at the middle of the row,
            // and never higher than popHeight from the top. For example, with a 1080 px screen,
            // popWidth 435, row top 500, popHeight 195 and row height 200, x = 322 and y = 500 −
            // 195 + 100 = 405. A row at top 50 gives y = −45, which is raised to 195.
            int x = (AndroidApiUtils.getScreenWidth(this) - popWidth) / 2;
            int y = location[1] - popHeight + view.getHeight() / 2;
            y = Math.max(popHeight, y);
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        }
    }

    @Override
    protected void initListAdapter() {
        mCommentsListAdapter = new NewsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);

    }

    @Override
    protected void updateHeader(boolean refresh, BaseBean bean) {
        // A null bean leaves the header unchanged.
        VideoRoomInfoListBean roomListBean = (VideoRoomInfoListBean) bean;
        if (roomListBean != null) {
            currentRoom = roomListBean.getData();
            if (currentRoom != null) {
                // Every later request (recommends, hot comments, actions, sending, the comments
                // screen) uses this topic id, not roomId.
                mContentId = currentRoom.getTopic_id();
                getSupportActionBar().setTitle(currentRoom.getTitle());
                mTopicVideoPlayHelper.setVideoLiveAudience(currentRoom.getPlatform_watch_count());
                ((VideoLiveContent) mContentDetail).setRoomDetailData(currentRoom);

                // A refresh load updates the header only; the follow-up requests run only on a
                // non-refresh load.
                if (!refresh) {
                    // start async tasks
                    if (refreshAction != null) {
                        refreshAction.run();
                    }
                }
            }
        }
    }

    @Override
    protected void updateList(BaseBean bean) {
        mFetchingList = false;
        mTopicCommentsBean = (TopicCommentsBean) bean;
        // A null or empty result leaves the adapter and the lock state as they were.
        if (mTopicCommentsBean != null && mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
            if (mContentDetail != null) {
                ((VideoLiveContent) mContentDetail).updateHotCommentsTitle();
            }
            mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());

            if (!mTopicCommentsBean.getData().isEmpty()) {
                // The lock state for the whole room is read from the first comment only.
                commentsLocked = mTopicCommentsBean.getData().get(0).getIs_lock().equals("1");
                mEditBar.setEditEnable(!commentsLocked);
            }
        }
    }

    @Override
    protected void resetCommentLayout() {
        super.resetCommentLayout();
        String text = mEditBar.getEditText().getText().toString();
        // A non-empty draft keeps both the reply target and the hint; only an empty input drops
        // the target and restores the hint for the current lock state.
        if (text.isEmpty()) {
            mCurrComment = null;
            if (commentsLocked) {
                mEditBar.getEditText().setHint("");
            } else {
                mEditBar.getEditText().setHint(getString(R.string.comments_hint));
            }
        }
    }

    @Override
    protected void onSendComment() {
        String comment = mEditBar.getEditText().getText().toString().trim();

        HashMap<String, String> map = new HashMap<String, String>();

        if (mCurrComment != null) {
            // parentId is read before resetCommentLayout, which may clear mCurrComment when the
            // input is empty.
            map.put("params[parentId]", mCurrComment.getId());
            resetCommentLayout();
        }
        map.put("params[topicId]", mContentId);
        map.put("params[content]", comment);

        // The result arrives in onSuccess under request code 107.
        mTopicDao.sendNewsComment(map, 107, logTag);
    }

    @Override
    protected void fetchFullContent(String lastId, boolean refresh) {
        // mFetchingList blocks overlapping loads; updateList and onError reset it.
        if (!mFetchingList) {
            mFetchingList = true;
            refreshAction = new RefreshTask(refresh);

            if (!TextUtils.isEmpty(roomId)) {
                LiveRoomDao liveRoomDao = new LiveRoomDao();
                liveRoomDao.setListener(this);
                // Request code 1002, with this activity as the listener for the result.
                liveRoomDao.loadRoomDetail(1002, logTag, roomId, false);
            }
        }
    }

    @Override
    protected void fetchComments(String lastId, boolean refresh) {
        // Hot comments are requested only while none are loaded yet and no other fetch is in
        // flight.
        if (!mFetchingList && mTopicCommentsBean == null) {
            mFetchingList = true;
            HashMap<String, String> params = new HashMap();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(params, 100, refresh,
                    true);

        }
    }

    /**
     * Left empty, so nothing is cached for this screen.
     */
    @Override
    protected void updateContentCache(boolean refresh) {
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();

        // Inflated without attaching, then inserted at index 0 so the toolbar sits first in
        // mBottomLayout.
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_layout_news, mBottomLayout,
                false);
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        toolCommentBar = (TextView) findViewById(R.id.toolbar_topic_comment);
        ((TextView) findViewById(R.id.toolbar_speak)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyInput();
            }
        });

        // The comment toolbar opens the full comments screen for the current topic id.
        toolCommentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoLiveCommentsActivity.this, NewsCommentsActivity.class);
                intent.putExtra("NewsId", mContentId);
                ActivityUtil.startActivity(VideoLiveCommentsActivity.this, intent);

            }
        });

        mMaxCommentCount = AppConstants.MAX_COMMENT_COUNT;
        mEditBar.setEditHint(R.string.comments_hint);
        mEditBar.setEnableMore(false);
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The emoji panel opens at the measured keyboard height, so it takes the
                // keyboard's place.
                mToolBarLayout.showEmojiLayout();
                EmojiPanelHelper.showEmojiPanel(VideoLiveCommentsActivity.this, mToolBarLayout, mMainView,
                        ChatInputUtil.getKeyboardHeight(VideoLiveCommentsActivity.this));
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // super.onSuccess runs first for every request code; this override adds handling only for
        // 107.
        super.onSuccess(requestCode, bean);
        if (bean != null) {
            switch (requestCode) {
                case 107: {
                    hideLoading();
                    mIsSending = false;
                    // Only code "200" counts as sent: the actions refresh and the input clears.
                    // resetCommentLayout runs either way, so a failed send keeps its text and
                    // reply target.
                    if (bean.getCode().equals("200")) {
                        fetchTopicActions();
                        ToastUtils.show(getApplicationContext(), getString(R.string.comment_send_success));
                        mEditBar.getEditText().setText("");
                    }
                    resetCommentLayout();
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Skipped while finishing. Otherwise the list and fetch state are always reset, and the
        // video is paused and hidden only when the network is gone.
        if (!isFinishing()) {
            mPullRefreshListView.onRefreshComplete();
            mFetchingList = false;
            mIsVideoShow = false;
            if (!NetworkUtils.isNetworkAvailable(VideoLiveCommentsActivity.this)) {
                mTopicVideoPlayHelper.pausePlay();
                ((VideoLiveContent) mContentDetail).hiddenVideoView();
            }
        }
    }

    private void exitPage() {
        // Push-opened pages launch route 8 with the same start_from marker before the activity
        // finishes.
        if (openedFromPush) {
            Bundle params = new Bundle();
            params.putString("start_from", "GetuiReceiver");
            AppServices.getInstance().getSnsModule().launchAltRoute(this, 8, params);
        }
        ActivityUtil.finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 3001 and 3002 are forwarded to the header's login handler only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3001:
                case 3002:
                    ((VideoLiveContent) mContentDetail).onLoginResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections are consumed; only home acts, by
        // leaving through exitPage.
        if (item.getItemId() == android.R.id.home) {
            exitPage();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In full screen, back goes to the base handler. Otherwise the page exits, and
                // true is returned.
                boolean isFullScreen = mIsFullIsScreen;
                if (isFullScreen) {
                    result = super.onKeyDown(keyCode, event);
                } else {
                    exitPage();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

}

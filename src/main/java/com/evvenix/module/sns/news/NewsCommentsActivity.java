/*
 * Shows the comments on one news item, loaded page by page from the server through TopicDao, and
 * lets the user post, reply to, upvote, copy, report and delete them. onCreate reads the news id,
 * mode and match id from the intent, sets up the input bar and the list, then loadComments starts
 * request 100. Every server answer comes back through onStart, onSuccess or onError, told apart by
 * the request id each call passed in: 100 list, 107 send, 101 delete, 106 vote. The callbacks
 * share the fields loading, sending, lastId and selectedComment: loading blocks overlapping list
 * requests, sending blocks double sends, lastId picks the page, and selectedComment turns a new
 * comment into a reply. In MODE_HEADER the list starts from a last id given in the intent, under a
 * header that switches back to the full list when tapped.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.Params;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.SnsResources.DrawableRes;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutIds;
import com.evvenix.module.sns.SnsResources.MenuRes;
import com.evvenix.module.sns.SnsResources.StringRes;
import com.evvenix.module.sns.SnsResources.ThemeRes;
import com.evvenix.module.sns.match.MatchDetailActivity;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.slidr.SlidrManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ClipboardImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter row events arrive through CommentActionListener and TopicDao results through
 * ApiResultListener. The delete confirmation answers through DialogButtonListener, and the list's
 * retry views call back through RetryListener.
 */
public class NewsCommentsActivity extends BaseActivity implements CommentActionListener, ApiResultListener, DialogButtonListener, RetryListener {
    public static final String TAG = "NewsCommentsActivity";

    /**
     * MODE_NORMAL lists from the first page. MODE_HEADER starts after EXTRA_LAST_ID, shows a
     * header and adds a menu item that returns to the source screen.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_HEADER = 1;

    public static final String EXTRA_NEWS_ID = "NewsId";
    public static final String EXTRA_LAST_ID = "LastId";

    public static final String EXTRA_NEWS_MODE = "NewsMode";

    public static final String EXTRA_MATCH_ID = "match_id";

    private RelativeLayout rootContainer;
    private EditBar editBar;

    protected PullToRefreshListView pullRefreshList;

    private View emptyView;

    private CommentListPager commentPager;

    private NewsCommentsAdapter adapter;

    private ToolBarLayout toolBar;

    /**
     * Id of the last comment already shown, sent as the paging cursor; an empty string asks for
     * the first page and makes onSuccess replace the list instead of appending.
     */
    protected String lastId = "";

    /**
     * True while a request 100 is in flight; onSuccess and onError clear it, and loadComments
     * ignores calls while it is set.
     */
    protected boolean loading = false;

    protected int selectedIndex = 0;

    /**
     * When non-null, a sent comment becomes a reply to it (parentId) and the input hint names its
     * author.
     */
    protected CommentBean selectedComment = null;

    protected PopupWindow commentPopup = null;

    private TopicCommentsBean commentsBean = null;

    private TopicDao topicDao = null;

    private LoadingDialog sendingDialog = null;

    private View headerView = null;

    /**
     * Row of the last upvote tap; -1 means none. It is kept so onActivityResult can repeat the
     * vote after a login screen returns.
     */
    private int upPosition = -1;

    private String newsId = "";

    private String matchId = "";

    private int newsMode = MODE_NORMAL;

    /**
     * Set from the moment a send starts until its result, error or cancel, so a second tap cannot
     * send twice.
     */
    private boolean sending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_news_comments);
        // Without an intent no news id can be read, so the screen closes; all setup is in the else
        // branch.
        if (getIntent() == null) {
            finish();
        } else {
            topicDao = new TopicDao(this);
            // The listener is set before any request is made, so every TopicDao result reaches
            // this activity's callbacks.
            topicDao.setListener(this);
            newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);
            newsMode = getIntent().getIntExtra(EXTRA_NEWS_MODE, MODE_NORMAL);
            matchId = getIntent().getStringExtra(EXTRA_MATCH_ID);
            setActionBar();
            mActionBar.setTitle(getText(StringRes.comments));
            initEditBar();
            initListView();
            // Touches on the tool bar are excluded from the swipe handling that SlidrManager
            // attaches.
            com.evvenix.support.lib.slidr.model.SlidrInterface slidrInterface = SlidrManager.attach(this);
            if (slidrInterface != null) {
                slidrInterface.addIgnoredView(toolBar);
            }
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        TypedValue typedValue = new TypedValue();
        // Backgrounds are re-resolved from theme attributes; notifyDataSetChanged lets the adapter
        // restyle the visible rows.
        ThemeManager.setBackgroundFromAttr(ThemeRes.b_3, typedValue, findViewById(IdRes.root_layout));
        ThemeManager.setBackgroundFromAttr(ThemeRes.b_2, typedValue, findViewById(IdRes.list_ll));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // the header only exists in MODE_HEADER
        if (headerView != null) {
            ThemeManager.setBackgroundFromAttr(ThemeRes.b_2, typedValue, headerView);
            ThemeManager.setTextColorAttr(ThemeRes.t_5, headerView.findViewById(IdRes.header_tip_tv));
            ThemeManager.setBackgroundFromAttr(ThemeRes.l_2, typedValue, headerView.findViewById(IdRes.header_v_div));
        }
        editBar.onThemeChange();
        toolBar.onThemeChange();
    }

    private void initListView() {
        emptyView = EmptyViewUtils.getEmptyView(this, DrawableRes.bg_topic_list_empty, getString(StringRes.no_topic_comments), ThemeManager.resolveColorFromAttr(this, ThemeRes.t_2));
        // Touching the empty view closes the keyboard and emoji panel; returning false leaves the
        // touch unconsumed.
        emptyView.setOnTouchListener((v, event) -> {
            hideInputPanel();
            return false;
        });
        pullRefreshList = findViewById(IdRes.pull_refresh_list);
        // Only pull-down is enabled here; loading further pages goes through
        // CommentListPager.onLoadBottom.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.setRetryListener(this);
        // The header is added before setAdapter, the order ListView requires for header views on
        // older Android versions.
        addHeaderIfNeeded();
        adapter = new NewsCommentsAdapter(this, this);
        pullRefreshList.setAdapter(adapter);
        commentPager = new CommentListPager<TopicCommentsBean>(this, pullRefreshList);
        // While the keyboard is showing, a touch on the list only closes the input and is consumed
        // (true), so it does not also click a row.
        pullRefreshList.getRefreshableView().setOnTouchListener((v, event) -> {
            if (ChatInputUtil.isSoftInputShown(NewsCommentsActivity.this)) {
                hideInputPanel();
                return true;
            }
            return false;
        });
        // In header mode the first request starts after the id from the intent; otherwise lastId
        // stays empty and the first page is loaded.
        if (newsMode == MODE_HEADER) {
            lastId = getIntent().getStringExtra(EXTRA_LAST_ID);
        }
        // Only this first load passes showPopup as true; later loads pass false.
        loadComments(lastId, true);
    }

    private void addHeaderIfNeeded() {
        if (newsMode == MODE_HEADER) {
            headerView = LayoutInflater.from(this).inflate(LayoutIds.header_news_comments, null);
            headerView.setOnClickListener(v -> resetToNormalMode());
            pullRefreshList.getRefreshableView().addHeaderView(headerView);
        }
    }

    /**
     * Drops the header, clears the cursor and reloads the first page. Since loadComments returns
     * early while loading is true, a reset during a running load changes the mode but starts no
     * new request.
     */
    private void resetToNormalMode() {
        if (headerView != null) {
            pullRefreshList.getRefreshableView().removeHeaderView(headerView);
        }
        newsMode = MODE_NORMAL;
        lastId = "";
        loadComments(lastId, false);
    }

    private void initEditBar() {
        editBar = findViewById(IdRes.editBar);
        rootContainer = findViewById(IdRes.container);
        toolBar = findViewById(IdRes.toolbar);
        // The tool bar is bound to the same EditText as the edit bar, so emoji picked there go
        // into the comment text.
        toolBar.setEditText(this, (LinearLayout) findViewById(IdRes.root_layout), editBar.getEditText());
        editBar.setEditHint(StringRes.comments_hint);
        editBar.getSendBtn().setOnClickListener(view -> sendComment());
        // The "more" area is turned off and hidden; only text and emoji can be entered.
        editBar.setEnableMore(false);
        editBar.getMoreBtn().setVisibility(View.GONE);
        // Shows the emoji layout, then toggles the panel; the current keyboard state is passed so
        // the helper can swap one for the other.
        editBar.getFaceBtn().setOnClickListener(view -> {
            toolBar.showEmojiLayout();
            EmojiPanelHelper.toggleEmojiPanel(this, toolBar, rootContainer, ChatInputUtil.isSoftInputShown(this));
        });
        editBar.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes every U+FFFC object-replacement character, which Android puts in for
                // inline objects such as pasted images, then cuts the text to MAX_COMMENT_LENGTH.
                // Each setText runs this watcher again, but the second pass finds nothing to
                // change and stops. With a limit of N, pasting N+5 characters keeps the first N,
                // and the cursor is clamped so setSelection stays in range.
                String selectString = "";
                int index = editBar.getEditText().getSelectionEnd();
                String content = s.toString();
                if (content.contains("\uFFFC")) {
                    content = content.replace("\uFFFC", selectString);
                    editBar.getEditText().setText(content);
                    index = Math.min(index, content.length());
                    editBar.getEditText().setSelection(index);
                }
                if (AppConstants.MAX_COMMENT_LENGTH < content.length()) {
                    content = content.substring(0, AppConstants.MAX_COMMENT_LENGTH);
                    editBar.getEditText().setText(content);
                    index = Math.min(index, AppConstants.MAX_COMMENT_LENGTH);
                    editBar.getEditText().setSelection(index);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open keyboard and only closes the screen when none is shown.
        if (ChatInputUtil.isSoftInputShown(this)) {
            hideInputPanel();
        } else {
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare and gets items only in header mode. The return
        // item's title is one of two fixed strings, picked by whether a match id was given.
        menu.clear();
        if (newsMode == MODE_HEADER) {
            getMenuInflater().inflate(MenuRes.actionbar_menu_news_comments, menu);
            MenuItem item = menu.findItem(IdRes.menu_return);
            if (StringUtils.isEmpty(matchId)) {
                item.setTitle("查看原文");
            } else {
                item.setTitle("回到比赛详情");
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean b = false;
        if (itemId == android.R.id.home) {
            finish();
            b = true;
        } else if (itemId == IdRes.menu_return) {
            if (StringUtils.isEmpty(matchId)) {
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("topic_id", newsId);
                ActivityUtil.startActivity(this, intent);
            } else {
                Intent intent = new Intent(this, MatchDetailActivity.class);
                intent.putExtra("match_id", matchId);
                ActivityUtil.startActivity(this, intent);
            }
        }
        return b ? true : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 811 is the request code onCommentUpClick uses for the login screen; if the user is now
        // logged in, the stored row's vote is replayed with its current is_up mark.
        if (requestCode == 811) {
            if (AppServices.getInstance().getUserManager().isLogin() && upPosition != -1) {
                CommentBean commentBean = adapter.getItem(upPosition);
                String mark = commentBean.getIs_up();
                voteComment(upPosition, mark);
            }
        } else if (requestCode == 808) {
            if (AppServices.getInstance().getUserManager().isLogin()) {
                sendComment();
            }
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        // A null bean clears all in-flight state (loading for 100, send limit, dialog, sending
        // flag, both list spinners) whatever the request was.
        if (bean == null) {
            if (requestId == 100) {
                loading = false;
            }
            SendTimeLimitHelper.getInstance().resetLimitTime(1);
            dismissSendingDialog();
            sending = false;
            pullRefreshList.onRefreshComplete();
            pullRefreshList.onLoadComplete();
            return;
        }
        switch (requestId) {
            case 100:
                loading = false;
                pullRefreshList.onRefreshComplete();
                // The empty view is attached only once a list answer has arrived.
                pullRefreshList.setEmptyView(emptyView);
                pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                TopicCommentsBean bean1 = (TopicCommentsBean) bean;
                if (bean1 != null && bean1.getData() != null) {
                    // The page is copied before use because commentsBean's own list is cleared and
                    // refilled below.
                    List<CommentBean> data = new ArrayList<>(bean1.getData());
                    commentsBean = bean1;
                    // An empty cursor means a first-page load, so the rows replace what the
                    // adapter held.
                    if (lastId.isEmpty()) {
                        adapter.setDataList(data);
                        pullRefreshList.onLoadComplete();
                    } else {
                        // A later page is appended; an empty one shows the no-more-data footer
                        // instead.
                        if (data.isEmpty()) {
                            pullRefreshList.showNoMoreData();
                        } else {
                            adapter.addDataList(data);
                        }
                        if (newsMode == MODE_HEADER) {
                            pullRefreshList.onLoadComplete();
                        }
                        // After this, commentsBean holds only the latest page, which is what
                        // CommentListPager.getList returns.
                        commentsBean.getData().clear();
                        commentsBean.getData().addAll(data);
                        if (adapter.getCount() > 0) {
                            // Only on pages after the first, a first row whose is_lock is "1"
                            // turns the input off, and any other value turns it on.
                            boolean isLock = adapter.getItem(0).getIs_lock().equals("1");
                            editBar.setEditEnable(!isLock);
                        }
                    }
                } else {
                    pullRefreshList.onLoadComplete();
                }
                break;
            // Code "200" clears the reply target and the text. Whatever the code, the input closes
            // and the first page is reloaded after 500 ms.
            case 107:
                dismissSendingDialog();
                sending = false;
                if (bean.getCode().equals("200")) {
                    selectedComment = null;
                    ToastUtils.show(getApplicationContext(), getString(StringRes.comment_send_success));
                    editBar.getEditText().setText("");
                }
                hideInputPanel();
                lastId = "";
                editBar.postDelayed(() -> loadComments(lastId, false), 500);
                break;
            // 101 is the delete result. The first page is reloaded so the list reflects it.
            case 101:
                selectedComment = null;
                lastId = "";
                loadComments(lastId, false);
                break;
            // Params holds the row position that voteComment handed to upComment. With good_count
            // "4" and is_up "0" the row becomes "5" and "1"; with "1" it goes back to "3" and "0".
            // If good_count cannot be parsed, the exception fires before flag is read, flag stays
            // empty and the row is left unchanged.
            case 106:
                if (bean.getParams() != null) {
                    int cur = (int) bean.getParams();
                    int count = 0;
                    String flag = "";
                    try {
                        count = Integer.parseInt(adapter.getItem(cur).getGood_count());
                        flag = adapter.getItem(cur).getIs_up();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ("0".equals(flag)) {
                        count += 1;
                        adapter.getItem(cur).setGood_count(String.valueOf(count));
                        adapter.getItem(cur).setIs_up("1");
                    } else if ("1".equals(flag)) {
                        count -= 1;
                        adapter.getItem(cur).setGood_count(String.valueOf(count));
                        adapter.getItem(cur).setIs_up("0");
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        // The full loading view is shown only before any list has arrived; later loads rely on the
        // list's own spinners.
        switch (requestId) {
            case 100:
                if (commentsBean == null) {
                    pullRefreshList.showLoadingView(commentPager.getLoadingView(), "0");
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // Both spinners are stopped for every failed request.
        pullRefreshList.onLoadComplete();
        pullRefreshList.onRefreshComplete();
        // A failed send clears the rate limit, dialog and sending flag so the user can try again
        // at once.
        if (requestId == 107) {
            SendTimeLimitHelper.getInstance().resetLimitTime(1);
            dismissSendingDialog();
            sending = false;
        }
        switch (requestId) {
            case 100:
                // A failed list load shows the retry view, which calls back into onRequestRetry.
                pullRefreshList.showRetryView(commentPager.getRetryView(), this, "0");
                loading = false;
                break;
        }
    }

    @Override
    public void onRequestRetry() {
        // Retrying always restarts from the first page.
        lastId = "";
        loadComments(lastId, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // onLoadBottom recomputes the cursor from the last row shown, so the same page is asked
        // for again.
        commentPager.onLoadBottom();
    }

    private void showSendingDialog() {
        // One dialog is created lazily and reused for later sends; its cancel listener aborts the
        // send request.
        if (null == sendingDialog) {
            sendingDialog = new LoadingDialog(this);
        }
        sendingDialog.show(getString(StringRes.sending_comment));
        sendingDialog.setOnCancelListener(sendCancelListener);
    }

    private void dismissSendingDialog() {
        if (null != sendingDialog) {
            sendingDialog.dismiss();
        }
    }

    @Override
    public void onUserAvatarClick(CommentBean commentBean) {
        Bundle b = new Bundle();
        b.putString("user_id", commentBean.getUser_id());
        // Opens another module route with code 1, passing the comment author's user_id.
        AppServices.getInstance().getSnsModule().launchAltRoute(this, 1, b);
    }

    @Override
    public void onCommentDelClick(int position) {

    }

    @Override
    public void onCommentUpClick(int position) {
        // The position is stored before the login check so onActivityResult can finish the vote
        // after code 811 returns.
        upPosition = position;
        if (AppServices.getInstance().getUserManager().isLogin()) {
            CommentBean commentBean = adapter.getItem(position);
            String mark = commentBean.getIs_up();
            voteComment(position, mark);
        } else {
            AppServices.getInstance().getSnsModule().launchAltRouteForResult(this, 0, null, 811);
        }
    }

    @Override
    public void onCommentCountClick(int position) {

    }

    @Override
    public void onCommentItemClick(int position) {

    }

    @Override
    public void onCommentItemClick(int position, CommentBean commentBean, View view) {
        // A row tap makes that comment the reply target and opens the keyboard.
        NetworkUtils.checkNetwork(this);
        selectedComment = commentBean;
        selectedIndex = position;
        showCommentInput();
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean commentBean, View view) {
        selectedComment = commentBean;
        selectedIndex = position;
        // A long press keeps the comment and index for popupClickListener and shows the copy,
        // report and delete popup placed against the edit bar's screen height.
        commentPopup = CommentDialogHelper.buildCommentDialog(this, commentBean, view, popupClickListener, true);
        CommentDialogHelper.showCommentDialog(this, commentPopup, view, getEditBarY());
    }

    @Override
    public void onSecondCommentItemClick(int position, int layoutPosition) {

    }

    @Override
    public void onSecondCommentLongClick(int position, int layoutPosition, CommentBean secondComment, View view) {

    }

    /**
     * Returns the top of the edit bar in screen coordinates, index 1 of getLocationOnScreen.
     */
    private int getEditBarY() {
        int[] location = new int[2];
        editBar.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * The lastId parameter hides the field of the same name. Every list request uses id 100, which
     * is how the callbacks spot it.
     */
    private void loadComments(String lastId, boolean showPopup) {
        if (!loading) {
            loading = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("params[topicId]", newsId);
            params.put("params[lastId]", lastId);
            topicDao.fetchNewsComments(params, 100, showPopup, true);
        }
    }

    /**
     * The server action is always "0". The toggle in the UI comes from onSuccess case 106, which
     * reads the row's is_up at the time of the answer.
     */
    private void voteComment(int position, String mark) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[target_type]", "1");
        params.put("params[target_id]", adapter.getItem(position).getId());
        params.put("params[action]", "0");
        topicDao.upComment(params, 106, position, mark);
    }

    @Override
    public void onDestroy() {
        // An open popup is dismissed before the window goes away, as Android reports a leaked
        // window otherwise.
        if (commentPopup != null && commentPopup.isShowing()) {
            commentPopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Checks run in order: login (redirect with 808), blank text, network, then the rate limit and
     * the sending flag. The limit countdown starts before the request; failure, a null result or a
     * cancel resets it.
     */
    private void sendComment() {
        if (!AppServices.getInstance().getUserManager().isLogin()) {
            AppServices.getInstance().getSnsModule().launchAltRouteForResult(this, 0, null, 808);
        } else {
            if (editBar.getEditText().getText().toString().trim().length() == 0) {
                ToastUtils.show(getApplicationContext(), getString(StringRes.comment_empty));
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.checkNetwork(this);
            } else if (SendTimeLimitHelper.getInstance().isTopicCommentEnable() && !sending) {
                SendTimeLimitHelper.getInstance().countdownLimitTime(1);
                showSendingDialog();
                sending = true;
                doSendComment();
            } else {
                ToastUtils.show(this, getString(StringRes.comment_too_often));
            }
        }
    }

    private void doSendComment() {
        String content = editBar.getEditText().getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        // parentId is added only when replying, which makes the comment a reply to
        // selectedComment.
        if (selectedComment != null) {
            params.put("params[parentId]", selectedComment.getId());
        }
        params.put("params[topicId]", newsId);
        params.put("params[content]", content);
        // The TAG tag lets sendCancelListener cancel exactly this request.
        topicDao.sendNewsComment(params, 107, TAG);
    }

    private void showCommentInput() {
        ChatInputUtil.showSoftInput(editBar.getEditText());
        // The box is emptied so a reply starts blank, and the hint then names the author being
        // answered.
        editBar.getEditText().setText("");
        if (selectedComment != null) {
            editBar.getEditText().setHint(getString(StringRes.global_reply) + selectedComment.getUser_name());
        }
    }


    private void reportComment(CommentBean commentBean) {
        // With no network the report screen is not opened.
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent();
            intent.setClass(this, ReporterActivity.class);
            String targetId = commentBean.getId();
            String title = commentBean.getTitle();
            String content = commentBean.getContent();
            String name = commentBean.getUser_name();
            intent.putExtra("type", "1");
            intent.putExtra("targetId", targetId);
            intent.putExtra("report_title", title);
            intent.putExtra("report_content", content);
            intent.putExtra("report_name", name);
            intent.putExtra("imagesize", commentBean.getImage_count());
            ActivityUtil.startActivity(this, intent);
        }
    }

    protected void hideInputPanel() {
        EmojiPanelHelper.hideInputPanel(this, toolBar, rootContainer, editBar.getEditText(), false);
        ChatInputUtil.hideSoftInput(editBar.getEditText());
        // The reply target and hint are dropped only when the box is empty, so a half-written
        // reply keeps its target after the keyboard closes.
        if (editBar.getEditText().getText().toString().isEmpty()) {
            selectedComment = null;
            editBar.getEditText().setHint(getString(StringRes.comments_hint));
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            // 1001 is showDeleteDialog's request code; params.args1 is read as the row position to
            // delete.
            case 1001:
                deleteComment(params.args1);
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }

    private void showDeleteDialog() {
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle(StringRes.dialog_tip_title).setMessage(StringRes.del_comment).setPositiveButtonText(StringRes.positive_del).setNegativeButtonText(StringRes.negative_button);
        // The position goes through the dialog's Params so the delete uses the index chosen when
        // the popup opened.
        Params params = new Params(selectedIndex);
        builder.setParams(params).setRequestCode(1001).setTitle("").show();
    }

    private void deleteComment(int position) {
        HashMap<String, String> params = new HashMap<>();
        // Id 101 lets onSuccess reload the first page once the delete answers.
        params.put("params[id]", adapter.getItem(position).getId());
        topicDao.delNewsComment(params, 101, position);
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed first. Copy and report then clear selectedComment; delete
            // keeps it while the confirmation dialog is up.
            if (commentPopup != null) {
                commentPopup.dismiss();
                if (selectedComment != null) {
                    int id = v.getId();
                    if (id == SnsResources.IdRes.copy) {
                        String paragraph = selectedComment.getContent();
                        ClipboardImageUtils.copyToClipboard(NewsCommentsActivity.this, paragraph);
                        ToastUtils.show(NewsCommentsActivity.this, getString(SnsResources.StringRes.copy_ok));
                        selectedComment = null;
                    } else if (id == SnsResources.IdRes.report) {
                        NetworkUtils.checkNetwork(NewsCommentsActivity.this);
                        reportComment(selectedComment);
                        selectedComment = null;
                    } else if (id == SnsResources.IdRes.delete) {
                        NetworkUtils.checkNetwork(NewsCommentsActivity.this);
                        showDeleteDialog();
                    }
                }
            }
        }
    };

    /**
     * 评论列表分页加载
     */
    private class CommentListPager<TopicCommentsBean> extends com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper {

        public CommentListPager(Context context, PullToRefreshListView pullRefreshList) {
            // Binds the paging helper to the same list so it can drive load-more and the loading
            // and retry views.
            super(context, pullRefreshList);
        }

        @Override
        public ListBean getList() {
            return commentsBean;
        }

        @Override
        public void listViewItemClick(AdapterView parent, View view, int position, long id) {

        }

        @Override
        public void onLoadTop() {
            resetToNormalMode();
        }

        @Override
        public void onLoadBottom() {
            // The cursor becomes the id of the last row: with 20 rows, row 19's id is sent.
            // Nothing happens while a load is running or the list is empty.
            if (adapter.getCount() > 0 && !loading) {
                int count = adapter.getCount();
                lastId = adapter.getItem(count - 1).getId();
                NewsCommentsActivity.this.loadComments(lastId, false);
                pullRefreshList.showLoadingMore();
            }
        }
    }

    private DialogInterface.OnCancelListener sendCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the sending dialog aborts the tagged send and clears both the rate limit
            // and the sending flag, so a new send is allowed right away.
            topicDao.cancelRequest(TAG);
            SendTimeLimitHelper.getInstance().resetLimitTime(1);
            sending = false;
        }
    };

}

/*
 * Shows one comment with its replies in a pull-to-refresh list, with the comment itself drawn in a
 * list header and an edit bar for posting replies. Requests go out through TopicDao and come back
 * through onStart, onSuccess and onError, told apart by request type: 100 loads replies, 101
 * deletes the whole comment, 104 deletes one reply and 105 sends a reply. The paging cursor
 * mLastId, the reply target mToUserId/mToPostId and the guard flags mFetchingList and mIsSending
 * are shared by these callbacks, the touch listeners and the inner ListHelper, which turns pull
 * gestures into the same loading call. Leaving by the home item or the back key returns upStatus,
 * pos and comment_id to the caller.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.UrlsBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.SecondCommentsListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.CommentDetailDataBean;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.listener.CommentItemClickListener;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.utils.FaceImgUtil;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.report.IconLoader;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.support.lib.slidr.SlidrManager;
import com.evvenix.support.lib.slidr.model.SlidrInterface;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ClipboardImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the adapter's item listener, the DAO's result listener, the dialog button
 * listener and the list's retry listener, so every asynchronous outcome comes back into this one
 * instance.
 */
public class SecondCommentListActivity extends BaseActivity implements CommentItemClickListener, ApiResultListener,
        DialogButtonListener, RetryListener {
    public static final String TAG = "SecondCommentListActivity";
    private PullToRefreshListView mPullRefreshListView = null;
    private ListHelper mListHelper = null;
    private SecondCommentsListAdapter mAdapter = null;
    /**
     * Holds the latest reply-list response and stays null until the first type 100 result arrives.
     * Its post supplies the topic id, the lock flag and the header data, and sending is refused
     * while it is null. After a later page is appended, its comment list is replaced by the
     * adapter's full list, so ListHelper.getList sees every loaded reply.
     */
    private CommentDetailDataBean mCommentDetailDataBean = null;

    private TextView mShowAllBtn = null;
    private View mDivider = null;
    private View mHeaderView = null;
    private LoadingDialog mLoadingProgressUtil = null;
    /**
     * Paging cursor sent as params[sort]. "0" means the first page, and onSuccess replaces the
     * list for it. Any other value is the sort of the last adapter item and makes onSuccess append
     * the returned page instead.
     */
    protected String mLastId = "0";

    private String mUpStatus;
    /**
     * When true, the first request asks for items before mFromId, the show-all button is visible
     * and the options menu is inflated. Show-all and pull-down both clear it.
     */
    private boolean mOpenFromNotify = false;// 是否由消息通知页面打开
    private String mFromId = "";// 从消息列表传过来的sort值

    /**
     * Parent comment id, read from the intent and then overwritten with the post id in
     * initHeaderView. It is sent as params[commentId] when fetching, as params[parentId] when
     * replying, and returned in the result bundle.
     */
    private String mCommentId;
    /**
     * Reply target. Empty user and post ids mean the reply goes to the parent comment itself.
     * onCommentItemClick sets them, while touching the header or the list and a successful send
     * clear them.
     */
    private String mToUserName = "";
    private String mToUserId = "";
    private String mToPostId = "";

    /**
     * Taken from the "pos" extra, -1 when absent, and only passed back unchanged in the result
     * bundle.
     */
    private int mPos = 0;

    /**
     * Set just before a reply is sent. It is cleared by the type 105 result, by null data, by any
     * error and by cancelling the loading dialog, and while set it blocks a second send.
     */
    private boolean mIsSending = false;
    /**
     * While true, initSecondCommentList drops new calls without queuing them. The type 100 result,
     * the null-data path and onError clear it.
     */
    private boolean mFetchingList = false;
    /**
     * Long-pressed row and its comment, kept for the popup and delete dialog callbacks. Copy and
     * report clear mCurrComment, while delete keeps it and passes mCurrPos to the dialog through
     * Params.
     */
    protected int mCurrPos = 0;
    protected CommentBean mCurrComment = null;
    protected PopupWindow mPopupWindow = null;

    private TopicDao mTopicDao;

    protected RelativeLayout mMainView;
    protected ToolBarLayout mToolBarLayout;
    protected EditBar mEditBar;
    private SlidrInterface slidrInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SnsResources.LayoutIds.activity_second_comments);

        // Without this listener the DAO's results would not reach onStart, onSuccess or onError.
        this.mTopicDao = new TopicDao(this);
        (this.mTopicDao).setListener(this);

        setActionBar();
        this.mActionBar.setTitle(getText(SnsResources.StringRes.comment));
        // Every string extra falls back to "" so later map puts and emptiness checks never see
        // null. A missing "pos" gives -1.
        if (getIntent() != null) {
            this.mOpenFromNotify = getIntent().getBooleanExtra("openFromNotify", false);
            mPos = getIntent().getIntExtra("pos", -1);
            this.mFromId = getIntent().getStringExtra("from_id");
            if (this.mFromId == null) {
                this.mFromId = "";
            }
            this.mCommentId = getIntent().getStringExtra("comment_id");
            if (this.mCommentId == null) {
                this.mCommentId = "";
            }
            this.mToUserId = getIntent().getStringExtra("to_user_id");
            if (this.mToUserId == null) {
                this.mToUserId = "";
            }
            this.mToPostId = getIntent().getStringExtra("to_post_id");
            if (this.mToPostId == null) {
                this.mToPostId = "";
            }
            this.mToUserName = getIntent().getStringExtra("to_user_name");
            if (this.mToUserName == null) {
                this.mToUserName = "";
            }
        }

        // initList must run first because initSecondCommentList uses mAdapter and the touch
        // listener below uses mHeaderView. isFirst and isFrom are both true, so a
        // notification-opened screen starts with the getBefore request.
        initList();
        initSecondCommentList(mLastId, mCommentId, true, true);
        // Touching the header closes the emoji panel and keyboard and resets the reply target to
        // the parent comment. Returning false lets the touch still reach the normal click and
        // scroll handling. mEditBar is only assigned later in onCreate, and this listener reads it
        // only when a touch happens.
        this.mHeaderView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                EmojiPanelHelper.hideInputPanel(SecondCommentListActivity.this, mToolBarLayout, mMainView,
                        mEditBar.getEditText(), false);
                ChatInputUtil.hideSoftInput(mEditBar.getEditText());
                mEditBar.getEditText()
                        .setHint(getString(SnsResources.StringRes.comments_hint));
                mToUserId = "";
                mToPostId = "";
                return false;
            }
        });
        // Same reset as the header listener, applied to touches anywhere on the reply list.
        this.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                EmojiPanelHelper.hideInputPanel(SecondCommentListActivity.this, mToolBarLayout, mMainView,
                        mEditBar.getEditText(), false);
                ChatInputUtil.hideSoftInput(mEditBar.getEditText());
                mEditBar.getEditText()
                        .setHint(getString(SnsResources.StringRes.comments_hint));
                mToUserId = "";
                mToPostId = "";
                return false;
            }
        });
        // The lock check inside applies only if mCommentDetailDataBean is already set at this
        // point. onSuccess repeats the same check when the first page arrives.
        initToolbarView();
        // When the caller names a reply target, the hint shows the reply prefix plus that name and
        // the keyboard opens right away.
        if (!TextUtils.isEmpty(this.mToUserId) && !TextUtils.isEmpty(this.mToUserName)) {
            this.mEditBar.getEditText().setHint(getString(SnsResources.StringRes.global_reply) + this.mToUserName);
            ChatInputUtil.showSoftInput(this.mEditBar.getEditText());
        }
        // attach may return null. Otherwise the toolbar is registered as a view the slide
        // interface ignores.
        slidrInterface = SlidrManager.attach(this);
        if (slidrInterface != null) {
            slidrInterface.addIgnoredView(this.mToolBarLayout);
        }
    }

    @Override public void onDestroy() {
        // Dismisses a still-visible long-press popup before the activity's window goes away.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The header is added before setAdapter. ListView requires that order on older platform
     * versions. ListHelper is built after the adapter is attached.
     */
    private void initList() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(SnsResources.IdRes.pull_refresh_list);
        this.mPullRefreshListView.setRetryListener(this);
        mHeaderView = LayoutInflater.from(this).inflate(SnsResources.LayoutIds.header_comment_detail, null);
        this.getListView().addHeaderView(this.mHeaderView);

        mAdapter = new SecondCommentsListAdapter(this, this);
        mAdapter.setOpenFromNotify(mOpenFromNotify);
        this.getListView().setAdapter(mAdapter);
        mListHelper = new ListHelper(this, mPullRefreshListView);

        this.mDivider = this.mHeaderView.findViewById(SnsResources.IdRes.divider);

        mShowAllBtn = (TextView) this.mHeaderView.findViewById(SnsResources.IdRes.showAllBtn);
        // Leaves notification mode and reloads from "0" with isFrom false, so the request uses
        // getBefore=0. The first-page branch of onSuccess then replaces the data and hides this
        // button.
        mShowAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mLastId = "0";
                mOpenFromNotify = false;
                mFromId = "";
                initSecondCommentList(mLastId, mCommentId, true, false);
            }
        });
    }

    private ListView getListView() {
        return this.mPullRefreshListView.getRefreshableView();
    }

    /**
     * Wires the edit bar, emoji toolbar and text limits. It must run before any path that reads
     * mEditBar or mToolBarLayout at call time.
     */
    private void initToolbarView() {
        mEditBar = (EditBar) findViewById(SnsResources.IdRes.editBar);
        mMainView = (RelativeLayout) findViewById(SnsResources.IdRes.container);
        mToolBarLayout = (ToolBarLayout) findViewById(SnsResources.IdRes.toolbar);
        mToolBarLayout.setEditText(this, (LinearLayout) findViewById(SnsResources.IdRes.root_layout), mEditBar.getEditText());
        // The more button is hidden. The face button opens the emoji layout sized to the current
        // keyboard height.
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mToolBarLayout.showEmojiLayout();
                EmojiPanelHelper.showEmojiPanel(SecondCommentListActivity.this, mToolBarLayout, mMainView, ChatInputUtil.getKeyboardHeight(
                        SecondCommentListActivity.this));
            }
        });
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onSendSecondComment();
            }
        });
        mEditBar.getEditText().addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Strips U+FFFC object replacement characters, or else truncates to
            // COMMENT_MAX_LENGTH. setText re-enters this watcher, and the second pass finds clean
            // text within the limit and changes nothing. For example, with a limit of 100 and 103
            // characters typed, the text is cut to 100 and the cursor goes to min(endPos, 100). In
            // the stripping branch the cursor is moved to the end of the text.
            @Override
            public void afterTextChanged(Editable s) {
                int endPos = mEditBar.getEditText().getSelectionEnd();
                String newEditable = s.toString();
                if (newEditable.contains("\uFFFC")) {
                    newEditable = newEditable.replace("\uFFFC", "");
                    mEditBar.getEditText().setText(newEditable);
                    int cur = Math.min(endPos, newEditable.length());
                    mEditBar.getEditText().setSelection(newEditable.length());
                } else {
                    if (AppConstants.COMMENT_MAX_LENGTH < newEditable.length()) {
                        newEditable = newEditable.substring(0, AppConstants.COMMENT_MAX_LENGTH);
                        mEditBar.getEditText().setText(newEditable);
                        int cur = Math.min(endPos, AppConstants.COMMENT_MAX_LENGTH);
                        mEditBar.getEditText().setSelection(cur);
                    }
                }
            }
        });
        // A locked post turns the input off: the hint changes and the edit text and face button
        // stop responding.
        if (null != this.mCommentDetailDataBean && "1".equals(this.mCommentDetailDataBean.getData().getPost().getIs_lock())) {
            mEditBar.getEditText().setHint(getString(SnsResources.StringRes.second_comment_is_lock));
            mEditBar.getEditText().setFocusable(false);
            mEditBar.getEditText().setClickable(false);
            mEditBar.getFaceBtn().setClickable(false);
        }

    }

    /**
     * Checks run in this order: logged in, non-blank text, network available, post loaded, then
     * the rate limiter and mIsSending. A logged-out user is sent to a login route with request
     * code 0x329, and onActivityResult calls this method again. Any exception is printed and the
     * send is dropped.
     */
    private void onSendSecondComment() {
        try {
            if (!AppServices.getInstance().getUserManager().isLogin()) {
                AppServices.getInstance().getSnsModule().launchAltRouteForResult(this, 0, null, 0x329);
                return;
            }

            if (mEditBar.getEditText().getText().toString().trim().length() == 0) {
                ToastUtils.show(getApplicationContext(),
                        getString(SnsResources.StringRes.comment_empty));
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.checkNetwork(this);
                return;
            }
            if (null == this.mCommentDetailDataBean || null == this.mCommentDetailDataBean.getData()
                    || null == this.mCommentDetailDataBean.getData().getPost()) {
                return;
            }
            // The limiter countdown starts here. resetLimitTime with the same argument 2 runs on
            // null data, on errors and on dialog cancel, so a failed send does not block the next
            // attempt.
            if (SendTimeLimitHelper.getInstance().isTopic2ndCommentEnable()
                    && !mIsSending) {
                SendTimeLimitHelper.getInstance().countdownLimitTime(2);
                this.showLoading();
                mIsSending = true;
                doSendSecondComments();
            } else {
                ToastUtils.show(this, getString(SnsResources.StringRes.comment_too_often));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the reply form. dynamicId is the post's topic id, parentId is the parent comment, and
     * toUserId/toPostId are empty when replying to the parent. The request uses type 105, and
     * cancelListener cancels it by the same "SecondCommentListActivity" tag.
     */
    private void doSendSecondComments() {
        String strContent = mEditBar.getEditText().getText().toString().trim();
        if (!TextUtils.isEmpty(strContent)) {
            if (null == mToUserId) {
                mToUserId = "";
            }
            if (mToPostId == null) {
                mToPostId = "";
            }
            if (this.mCommentId == null) {
                this.mCommentId = "";
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[content]", strContent);
            map.put("params[dynamicId]", this.mCommentDetailDataBean.getData().getPost().getTopic_id());
            map.put("params[parentId]", mCommentId);
            map.put("params[toUserId]", mToUserId);
            map.put("params[toPostId]", mToPostId);
            mTopicDao.sendTopicComment(map, 105, "SecondCommentListActivity");
        }
    }

    /**
     * The menu exists only for notification-opened screens. Returning false keeps the menu hidden
     * otherwise.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        boolean isNeedShow = false;
        if (this.mOpenFromNotify) {
            getMenuInflater().inflate(SnsResources.MenuRes.actionbar_menu_second_comment, menu);
            isNeedShow = true;
        }
        return isNeedShow;
    }

    /**
     * Home finishes with the same result bundle as the back key. menu_return opens the topic
     * detail page for the loaded post's topic id. super is called in both cases.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            ChatInputUtil.hideSoftInput(mEditBar.getEditText());
            Bundle bundle = new Bundle();
            bundle.putString("upStatus", mUpStatus);
            bundle.putInt("pos", mPos);
            bundle.putString("comment_id", mCommentId);
            ActivityUtil.finishWithResult(SecondCommentListActivity.this, 0x00CA, bundle);
        } else if (i == SnsResources.IdRes.menu_return) {
            if (this.mCommentDetailDataBean != null) {
                String topic_id = this.mCommentDetailDataBean.getData().getPost().getTopic_id();
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", topic_id);
                ActivityUtil.startActivity(SecondCommentListActivity.this, TopicDetailActivity.class, bundle);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With isFrom true in notification mode, the sort argument is ignored and params[sort] is
     * mFromId with getBefore=1. Otherwise getBefore=0 and sort is the cursor. For example, opened
     * from a notification with from_id "X", the first call sends getBefore=1 and sort=X, and after
     * show-all it sends getBefore=0 and sort=0. A call made while a fetch is pending is dropped
     * entirely, including the adapter's selected-id update.
     */
    private void initSecondCommentList(String sort, String commentId, boolean isFirst, boolean isFrom) {
        if (!this.mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[commentId]", commentId);
            if (mOpenFromNotify && isFrom) {
                map.put("params[getBefore]", "1");
                map.put("params[sort]", mFromId);
            } else {
                map.put("params[getBefore]", "0");
                map.put("params[sort]", sort);
            }
            this.mTopicDao.getCommentList(map, 100, isFirst, null);
            mAdapter.setSelectedId(this.mFromId);
        }
    }

    /**
     * Fills the header from the loaded post and replaces mCommentId with the post id, so later
     * fetches and replies use the id the server returned. Any exception is caught, so the header
     * can be left partly filled.
     */
    private void initHeaderView() {
        if (null == this.mCommentDetailDataBean
                || null == this.mCommentDetailDataBean.getData()
                || null == this.mCommentDetailDataBean.getData().getPost()) {
            return;
        }

        try {
            int color = ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.b_2);

            this.mCommentId = this.mCommentDetailDataBean.getData().getPost().getId();

            CircleImageView userAvatar = (CircleImageView) this.mHeaderView.findViewById(SnsResources.IdRes.user_avatar);
            ImageView iconFrame = (ImageView) this.mHeaderView.findViewById(SnsResources.IdRes.avatar_frame);
            TextView userName = (TextView) this.mHeaderView.findViewById(SnsResources.IdRes.user_name);
            TextView time = (TextView) this.mHeaderView.findViewById(SnsResources.IdRes.time);
            TextView content = (TextView) this.mHeaderView.findViewById(SnsResources.IdRes.content);
            GridLayout gridLayout = (GridLayout) this.mHeaderView.findViewById(SnsResources.IdRes.images_grid);
            ImageView vipFlag = (ImageView) AndroidApiUtils.findViewById(mHeaderView, SnsResources.IdRes.img_user_vip_flag);
            // Certification_title equal to 1 shows the flag. Every other value keeps its space
            // with INVISIBLE.
            if (this.mCommentDetailDataBean.getData().getPost().getCertification_title() == 1) {
                vipFlag.setVisibility(View.VISIBLE);
            } else {
                vipFlag.setVisibility(View.INVISIBLE);
            }

            // Clears any click listener left on the header view.
            this.mHeaderView.setOnClickListener(null);
            this.mHeaderView.findViewById(SnsResources.IdRes.item).setBackgroundColor(color);
            this.mHeaderView.findViewById(SnsResources.IdRes.top_icon).setVisibility(View.GONE);
            this.mHeaderView.findViewById(SnsResources.IdRes.gender).setVisibility(View.GONE);
            this.mHeaderView.findViewById(SnsResources.IdRes.server_name).setVisibility(View.GONE);
            this.mHeaderView.findViewById(SnsResources.IdRes.owner).setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(this.mCommentDetailDataBean.getData().getPost()
                    .getAvatar_url(), userAvatar, AppConstants.AVATAR_DISPLAY_OPTIONS);
            IconLoader.getInstance().loadIcon(this, mCommentDetailDataBean.getData().getPost().getUserLogoFrameId(), iconFrame);
            userName.setText(this.mCommentDetailDataBean.getData()
                    .getPost().getUser_name());
            time.setText(DateUtil.formatTime(this.mCommentDetailDataBean.getData()
                    .getPost().getPublish_time()));

            if (TextUtils.isEmpty(this.mCommentDetailDataBean.getData().getPost().getContent())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                FaceImgUtil faceImgUtil = new FaceImgUtil(
                        this,
                        content,
                        this.mCommentDetailDataBean.getData().getPost()
                                .getContent());
                // Content text goes through FaceImgUtil rather than setText.
                faceImgUtil.loadText(); // 将内容中的表情转化为图片显示
            }

            bindImagesData(gridLayout, this.mCommentDetailDataBean.getData().getPost().getImages());

            userAvatar.setOnClickListener(mGotoUserHome);
            userName.setOnClickListener(mGotoUserHome);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The grid has a fixed set of child ImageViews. The first min(images, children) show
     * thumbnails and the rest are hidden, while the urls list always holds every image for the
     * pager. For example, 5 images in a 9-cell grid show cells 0 to 4, and 12 images show 9
     * thumbnails but open a pager with 12 URLs.
     */
    private void bindImagesData(GridLayout gridLayout, ArrayList<FeedsBean.FeedsImageBean> images) {
        if (images.isEmpty()) {
            gridLayout.setVisibility(View.GONE);
        } else {
            gridLayout.setVisibility(View.VISIBLE);

            final ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
            for (FeedsBean.FeedsImageBean item : images) {
                UrlsBean news = new UrlsBean();
                news.setUrl(item.getUrl());
                urls.add(news);
            }
            int size = images.size();
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                ImageView imageView = (ImageView) gridLayout.getChildAt(i);
                if (i < size) {
                    imageView.setVisibility(View.VISIBLE);
                    // Clears the previous bitmap so a reused cell does not show an old image while
                    // the new one loads.
                    imageView.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(images.get(i)
                            .getSmall_url(), imageView, AppConstants.IMAGE_DISPLAY_OPTIONS);
                    openImages(imageView, i, urls);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the post author's user_id at click time and opens the profile through route 1. It is
     * only attached after the post is loaded.
     */
    private View.OnClickListener mGotoUserHome = new View.OnClickListener() {
        @Override public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", mCommentDetailDataBean.getData()
                    .getPost().getUser_id());
            AppServices.getInstance().getSnsModule().launchAltRoute(SecondCommentListActivity.this, 1, bundle);
        }
    };

    /**
     * Each thumbnail captures its own index and the shared URL list, so the pager opens at the
     * tapped image.
     */
    private void openImages(ImageView imageView, final int position, final ArrayList<UrlsBean> urls) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                Bundle b = new Bundle();
                b.putParcelableArrayList("key_urls", urls);
                b.putInt("key_current_pos", position);
                ActivityUtil.startActivity(SecondCommentListActivity.this, ImagePagerActivity.class, b);
            }
        });
    }

    /**
     * pos is checked against the adapter count before use. The tapped reply's author and post
     * become the reply target, and the hint shows the reply prefix plus that author's name.
     */
    @Override
    public void onCommentItemClick(int pos) {
        if (pos < this.mAdapter.getCount()) {
            this.mToUserId = mAdapter.getItem(pos).getUser_id();
            this.mToPostId = mAdapter.getItem(pos).getId();
            this.mEditBar.getEditText().setHint(getString(SnsResources.StringRes.global_reply)
                    + this.mAdapter.getItem(pos).getUser_name());
            ChatInputUtil.showSoftInput(this.mEditBar.getEditText());
        }
    }

    /**
     * Stores the row and comment for mPopupWindowClickListener and the delete dialog, then shows
     * the popup relative to the edit bar's top edge.
     */
    @Override public void onCommentItemLongClick(int currPos, CommentBean currComment, View anchor) {
        this.mCurrPos = currPos;
        this.mCurrComment = currComment;
        mPopupWindow = CommentDialogHelper.buildCommentDialog(this, currComment, anchor, mPopupWindowClickListener, false);
        CommentDialogHelper.showCommentDialog(this, mPopupWindow, anchor, getBottomY());
    }

    /**
     * location[1] is the edit bar's top edge in screen coordinates.
     */
    private int getBottomY() {
        int[] location = new int[2];
        this.mEditBar.getLocationOnScreen(location);
        return location[1];
    }
    /* pop up windows */

    private View.OnClickListener mPopupWindowClickListener = new View.OnClickListener() {
        // Closes the popup and runs the network check before acting. The clicked view's id picks
        // copy, report or delete, and nothing happens once mCurrComment has been cleared.
        @Override
        public void onClick(View v) {
            if (mPopupWindow != null) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // 点击按钮后进行网络切换判断
                NetworkUtils.checkNetwork(SecondCommentListActivity.this);

                if (mCurrComment != null) {
                    int id = v.getId();
                    if (id == SnsResources.IdRes.copy) {
                        String content = mCurrComment.getContent();
                        ClipboardImageUtils.copyToClipboard(SecondCommentListActivity.this, content);
                        ToastUtils.show(SecondCommentListActivity.this, getString(SnsResources.StringRes.copy_ok));
                        mCurrComment = null;

                    } else if (id == SnsResources.IdRes.report) {
                        report(mCurrComment);
                        mCurrComment = null;
                    } else if (id == SnsResources.IdRes.delete) {
                        popDeleteDialog();
                    }
                }
            }
        }
    };


    /**
     * Request code 1003 sends the positive click to delSecondComment. The Params built from
     * mCurrPos carry the row position through the dialog.
     */
    private void popDeleteDialog() {
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(SecondCommentListActivity.this,
                getSupportFragmentManager()).
                setTitle(SnsResources.StringRes.dialog_tip_title).setMessage(SnsResources.StringRes.del_comment).
                setPositiveButtonText(SnsResources.StringRes.positive_del).
                setNegativeButtonText(SnsResources.StringRes.negative_button).
                setParams(new Params(this.mCurrPos));

        builder.setRequestCode(1003).setTitle("").show();
    }

    /**
     * The row at params.args1 supplies the reply id. The same Params go with request 104 and come
     * back in onSuccess, which removes that row.
     */
    private void delSecondComment(Params params) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (params.args2 < this.mAdapter.getCount()) {
            map.put("params[commentId]",
                    this.mAdapter.getItem(params.args1).getId());
            this.mTopicDao.delSecondCommentItem(map, 104, params);
        }
    }

    /**
     * The full-screen retry reloads from the first page with isFrom true, so notification mode
     * retries its getBefore request.
     */
    @Override public void onRequestRetry() {
        this.mLastId = "0";
        this.initSecondCommentList(this.mLastId, this.mCommentId, false, true);
    }

    /**
     * onLoadBottom recomputes the cursor from the current last item before fetching again.
     */
    @Override public void onRequestLoadMoreRetry() {
        this.mListHelper.onLoadBottom();
    }

    /**
     * A null response resets every guard flag, the limiter and the loading and refresh UI,
     * whatever the request type.
     */
    @Override public void onSuccess(int requestType, BaseBean data) {
        if (data == null) {
            SendTimeLimitHelper.getInstance().resetLimitTime(2);
            this.hideLoading();
            mIsSending = false;
            mFetchingList = false;
            this.mPullRefreshListView.onRefreshComplete();
            return;
        } else {
            try {
                switch (requestType) {
                    // An empty page still shows the show-all button and header. The divider
                    // depends on whether this page has any items.
                    case 100:
                        this.mFetchingList = false;
                        this.mPullRefreshListView.onRefreshComplete();
                        CommentDetailDataBean commentBean = (CommentDetailDataBean) data;
                        if (commentBean != null && commentBean.getData() != null && commentBean.getData().getComments() != null) {

                            if (this.mOpenFromNotify) {
                                this.mShowAllBtn.setVisibility(View.VISIBLE);
                            } else {
                                this.mShowAllBtn.setVisibility(View.GONE);
                            }

                            List<CommentBean> list = commentBean.getData().getComments();
                            this.mCommentDetailDataBean = commentBean;
                            if (list.isEmpty()) {
                                this.mDivider.setVisibility(View.GONE);
                            } else {
                                this.mDivider.setVisibility(View.VISIBLE);
                            }
                            // The cursor decides the mode. For example, after onLoadBottom sets it
                            // to the last item's sort, an empty page shows "no more data" and a
                            // non-empty page is appended. Either way the stored bean's list is
                            // rebuilt from the adapter, because mCommentDetailDataBean was just
                            // replaced by this page alone.
                            if (!"0".equals(this.mLastId) && this.mCommentDetailDataBean != null) {
                                if (list.isEmpty()) {
                                    this.mDivider.setVisibility(View.VISIBLE);
                                    this.mPullRefreshListView.showNoMoreData();
                                } else {
                                    mAdapter.addDataList(list);
                                }
                                this.mCommentDetailDataBean.getData().getComments().clear();
                                this.mCommentDetailDataBean.getData().getComments().addAll(mAdapter.getList());
                            } else {
                                // First page: draw the header, apply the lock state and replace
                                // the adapter data.
                                this.initHeaderView();
                                if (null != this.mCommentDetailDataBean.getData().getPost()
                                        && "1".equals(this.mCommentDetailDataBean.getData().getPost().getIs_lock())) {
                                    mEditBar.getEditText().setHint(getString(SnsResources.StringRes.second_comment_is_lock));
                                    mEditBar.getEditText().setFocusable(false);
                                    mEditBar.getEditText().setClickable(false);
                                    mEditBar.getFaceBtn().setClickable(false);
                                }
                                mAdapter.setDataList(list);
                                this.mPullRefreshListView.onLoadComplete();
                            }
                        } else {
                            this.mPullRefreshListView.onLoadComplete();
                        }

                        break;
                    // The whole comment was deleted, so the screen closes.
                    case 101:
                        finish();
                        break;
                    // Removes the row position carried in the request's Params.
                    case 104:
                        Params params = (Params) data.getParams();
                        mAdapter.removeItem(params.args1);
                        ToastUtils.show(this, getString(SnsResources.StringRes.comment_delete_success));
                        break;
                    // Only code "200" counts as success; other codes just clear the sending state.
                    // The cursor becomes the last row's sort, or "0" when the only row is the
                    // adapter's empty placeholder. For example, with 10 replies whose last sort is
                    // "s10", the delayed fetch asks for items after "s10" and onSuccess appends
                    // them. The 500 ms post runs the fetch after the input has been reset.
                    case 105:
                        this.mIsSending = false;
                        this.hideLoading();
                        if (data.getCode().equals("200")) {
                            ToastUtils.show(this, getString(SnsResources.StringRes.comment_send_success));
                            if (mCommentDetailDataBean != null && mAdapter.getCount() > 0) {
                                if (mAdapter.getItem(0).isEmptyView()) {
                                    mLastId = "0";
                                } else {
                                    int pos = mAdapter.getCount();
                                    this.mLastId = mAdapter.getItem(pos - 1).getSort();
                                }
                            } else {
                                mLastId = "0";
                            }
                            EmojiPanelHelper.hideInputPanel(SecondCommentListActivity.this, mToolBarLayout, mMainView,
                                    mEditBar.getEditText(), false);
                            ChatInputUtil.hideSoftInput(mEditBar.getEditText());
                            this.mToUserId = "";
                            this.mToPostId = "";
                            this.mEditBar.getEditText().setHint(
                                    getString(SnsResources.StringRes.comments_hint));
                            mEditBar.getEditText().setText("");

                            mEditBar.postDelayed(new Runnable() {
                                @Override public void run() {
                                    initSecondCommentList(mLastId, mCommentId,
                                            false, false);
                                }
                            }, 500L);
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The full-screen loading view appears only before anything has loaded, so later refreshes
     * keep the current list visible.
     */
    @Override public void onStart(int requestType) {
        switch (requestType) {
            case 100:
                if (this.mCommentDetailDataBean == null) {
                    this.mPullRefreshListView.showLoadingView(this.mListHelper.getLoadingView(), "0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every error resets the limiter, loading dialog, refresh state and both guard flags.
     * statusCode is compared with the list request type 100, and only that case shows the retry
     * view with the current cursor.
     */
    @Override public void onError(VolleyError error, int statusCode) {
        SendTimeLimitHelper.getInstance().resetLimitTime(2);
        this.hideLoading();
        this.mPullRefreshListView.onRefreshComplete();
        mIsSending = false;
        mFetchingList = false;
        switch (statusCode) {
            case 100:
                this.mPullRefreshListView.showRetryView(this.mListHelper.getRetryView(),
                        this, this.mLastId);
                break;
            default:
                break;
        }

    }

    /**
     * 1001 deletes the whole comment through type 101. 1003 deletes the selected reply through
     * type 104.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {

            case 1001:
                delCommentItem();
                break;
            case 1003:
                delSecondComment(params);
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }


    /**
     * Cancelling the sending dialog cancels requests under the same tag used in
     * doSendSecondComments and frees the limiter and sending flag.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mTopicDao.cancelRequest("SecondCommentListActivity");
            SendTimeLimitHelper.getInstance().resetLimitTime(2);
            mIsSending = false;
        }
    };

    /**
     * The dialog is created once and reused. The cancel listener is set again on each show.
     */
    private void showLoading() {
        if (this.mLoadingProgressUtil == null) {
            this.mLoadingProgressUtil = new LoadingDialog(this);
        }
        this.mLoadingProgressUtil
                .show(getString(SnsResources.StringRes.sending_comment));
        this.mLoadingProgressUtil.setOnCancelListener(cancelListener);
    }

    private void hideLoading() {
        if (this.mLoadingProgressUtil != null) {
            this.mLoadingProgressUtil.dismiss();
        }
    }

    /**
     * When returning from the login route started for 0x329, the send is retried only if login
     * succeeded. The typed text is still in the edit bar.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x329) {
            if (AppServices.getInstance().getUserManager().isLogin()) {
                onSendSecondComment();
            }
        }
    }

    /**
     * Deletes the parent comment by its post id using type 101, whose success closes this screen.
     * -1 is passed as the request's params value.
     */
    private void delCommentItem() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[commentId]", this.mCommentDetailDataBean.getData().getPost().getId());
        this.mTopicDao.delCommentItem(map, 101, -1);
    }

    /**
     * Back first closes an open keyboard or emoji panel and consumes the key. Only when both are
     * closed does it finish with the same bundle as the home item, and super.onKeyDown is still
     * called after that.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!ChatInputUtil.isSoftInputShown(this) && this.mToolBarLayout.isHiden()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("upStatus", mUpStatus);
                    bundle.putInt("pos", mPos);
                    bundle.putString("comment_id", mCommentId);
                    ActivityUtil.finishWithResult(SecondCommentListActivity.this, 0x00CA, bundle);
                } else {
                    EmojiPanelHelper.hideInputPanel(this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
                    ChatInputUtil.hideSoftInput(mEditBar.getEditText());
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 举报内容
     */
    private void report(CommentBean comment) {
        // Without a network nothing happens and no message is shown. Otherwise the reply's id,
        // title, content, author name and image count go to ReporterActivity with type "2".
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                Intent intent = new Intent();
                intent.setClass(this, ReporterActivity.class);

                String cid = comment.getId();
                String title = comment.getTitle();
                String content = comment.getContent();
                String username = comment.getUser_name();

                intent.putExtra("type", "2");
                intent.putExtra("targetId", cid);
                intent.putExtra("report_title", title);
                intent.putExtra("report_content", content);
                intent.putExtra("report_name", username);
                intent.putExtra("imagesize", comment.getImage_count());

                ActivityUtil.startActivity(getCurrentActivity(), intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-applies theme attributes to the root, the list container, the divider, the show-all
     * button and the header views, then lets the edit bar, toolbar and adapter redraw. One
     * TypedValue is reused for every lookup.
     */
    @Override public void onThemeChange() {
        super.onThemeChange();
        TypedValue value = new TypedValue();
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_3, value,
                this.findViewById(SnsResources.IdRes.root_layout));
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_2, value,
                this.findViewById(SnsResources.IdRes.p_list_ll));

        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.l_1, value, mDivider);

        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_1, value, mShowAllBtn);

        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.bg_list_item, value, mShowAllBtn);

        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.bg_list_item, value,
                this.mHeaderView.findViewById(SnsResources.IdRes.item));

        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_3, value,
                (TextView) this.mHeaderView.findViewById(SnsResources.IdRes.content));
        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_1, value,
                (TextView) this.mHeaderView.findViewById(SnsResources.IdRes.user_name));
        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_1, value,
                (TextView) this.mHeaderView.findViewById(SnsResources.IdRes.time));
        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_1, value,
                (TextView) this.mHeaderView.findViewById(SnsResources.IdRes.server_name));
        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_1, value,
                (TextView) this.mHeaderView.findViewById(SnsResources.IdRes.role_name));

        mEditBar.onThemeChange();
        mToolBarLayout.onThemeChange();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Connects pull-to-refresh gestures to initSecondCommentList and exposes the current bean as
     * the list data.
     */
    private class ListHelper extends PullToRefreshListHelper {

        public ListHelper(Context context, PullToRefreshListView pullRefreshListView) {
            super(context, pullRefreshListView);
        }

        /**
         * Returns the stored bean, which after appends holds every loaded reply.
         */
        @Override
        public ListBean getList() {
            return getCommentDetailData();
        }

        public CommentDetailDataBean getCommentDetailData() {
            return SecondCommentListActivity.this.mCommentDetailDataBean;
        }

        /**
         * Pull-down always leaves notification mode and reloads from the first page.
         */
        @Override
        public void onLoadTop() {
            SecondCommentListActivity.this.mLastId = "0";
            SecondCommentListActivity.this.mOpenFromNotify = false;
            SecondCommentListActivity.this.mFromId = "";
            SecondCommentListActivity.this.initSecondCommentList(SecondCommentListActivity.this.mLastId, SecondCommentListActivity.this.mCommentId, false, false);
        }

        /**
         * Nothing happens until a bean is loaded and the adapter has rows. The cursor is the last
         * row's sort, and an empty sort falls back to "0", which makes onSuccess treat the
         * response as a first page and replace the list.
         */
        @Override
        public void onLoadBottom() {
            if (SecondCommentListActivity.this.mCommentDetailDataBean != null && SecondCommentListActivity.this.mAdapter.getCount() > 0) {
                int pos = SecondCommentListActivity.this.mAdapter.getCount();
                SecondCommentListActivity.this.mLastId = SecondCommentListActivity.this.mAdapter.getItem(pos - 1).getSort();
                if (TextUtils.isEmpty(SecondCommentListActivity.this.mLastId)) {
                    SecondCommentListActivity.this.mLastId = "0";
                }
                SecondCommentListActivity.this.initSecondCommentList(SecondCommentListActivity.this.mLastId, SecondCommentListActivity.this.mCommentId, false, false);
                SecondCommentListActivity.this.mPullRefreshListView.showLoadingMore();
            }
        }

        /**
         * Row clicks do nothing here. The reply target is set in onCommentItemClick.
         */
        @Override
        public void listViewItemClick(AdapterView parent, View view, int pos, long id) {
        }
    }
}

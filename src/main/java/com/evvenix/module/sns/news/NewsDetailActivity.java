/*
 * Shows one news item with its web content header, hot comments, recommendations and up/down
 * votes, built on ContentDetailActivity. onCreate reads the intent extras and calls
 * fetchFullContent, which sends the content request (id 1002) and creates a RefreshTask. When
 * content arrives, updateHeader builds the NewsContent header or refreshes it, and for non-cache
 * responses runs the RefreshTask to request recommendations, hot comments and vote actions.
 * Comment lists reach updateList, and recommendations and sent comments reach onSuccess. Comment
 * actions share mCurrComment and mCurrPos, which item clicks set and the popup listener, send and
 * delete paths read.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.guess.ui.widget.BetInputView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.CountDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.widget.NewsContent;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.utils.ClipboardImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻正文
 */
public class NewsDetailActivity extends ContentDetailActivity implements DialogButtonListener {

    /**
     * Used as the log tag and also passed as the final argument of sendNewsComment.
     */
    public static final String TAG = "NewsDetailActivity";

    ///////////////////////////////////////////////
    // request IDs
    ///////////////////////////////////////////////
    public static final int RECOMMENDS_REQUEST_ID = 1101;
    /**
     * Kept so that recommendations arriving before the header exists are applied when updateHeader
     * creates NewsContent; arriving afterwards, onSuccess applies them at once.
     */
    private TopicListBean recommendList = null;

    ///////////////////////////////////////////////
    // Other fields
    ///////////////////////////////////////////////
    private boolean commentsLocked = false;
    /**
     * Replaced on every fetchFullContent call with reload set to that call's isCacheRequest. It is
     * run by updateHeader for non-cache content, and after a comment is sent successfully it is
     * switched to reload false and reposted with a 1000 ms delay.
     */
    private RefreshTask refreshTask = null;

    /**
     * The "more comments" footer row; it stays GONE until updateList receives a non-empty comment
     * list.
     */
    private View footerView;

    // 上报用
    private CountDao countDao = null;

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Missing extras become "" or 0, so mContentId and mFrom are never null when put into
        // request maps or compared.
        if (getIntent() != null) {
            mContentId = getIntent().getStringExtra("topic_id");
            mContentId = mContentId == null ? "" : mContentId;

            mFrom = getIntent().getStringExtra("from");
            mFrom = mFrom == null ? "" : mFrom;
            // Position of this item in the caller's list; it is returned as "pos" when the page
            // finishes with result 201.
            mTopicPos = getIntent().getIntExtra("pos", 0);
        }
        //禁止下拉刷新
        mPListMode = PullToRefreshBase.Mode.DISABLED;
        // The content request asks for cache first; this override ignores mLastFloor and queries
        // by mContentId.
        fetchFullContent(mLastFloor, true);
        // The "more" button is hidden and disabled on the edit bar; initBottomLayout and
        // showCommentInput hide it again later.
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        mEditBar.setEnableMore(false);
        // One view count is reported per activity creation.
        countDao = new CountDao();
        countDao.newsViewCount(mContentId);
    }

    @Override
    protected void upTopicClick() {
        // downTopicClick makes this button unclickable after a down-vote, so only one of the two
        // votes can be cast.
        if (!toolUpBar.isClickable()) return;
        try {
            // The tag holds the vote state; 1 means already voted. A non-numeric tag is caught
            // below and the click is ignored.
            int status = Integer.parseInt(toolUpBar.getTag().toString());
            if (1 == status) {
                ToastUtils.show(NewsDetailActivity.this, "您已经点过赞了");
            } else {
                toolUpBar.setSelected(true);
                toolDownBar.setClickable(false);
                toolUpBar.setTag(1);
                // Argument 0 marks an up-vote; downTopicClick passes 1.
                operateTopicItem(0, "0");
                ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.t_7, toolUpBar);
                // The label shows the incremented count before mUpCount is updated, e.g. 12
                // becomes "13" and mUpCount becomes 13.
                toolUpBar.setText(String.valueOf(mUpCount + 1));
                mUpCount++;
                toolUpBar.startAnimation(mUpAnimation);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the vote actions with id 1003 and both flags false; RefreshTask uses the same id
     * with reload and true.
     */
    @Override
    protected void cacheUpDownActions() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[id]", mContentId);
        mTopicDao.fetchNewsActions(map, 1003, false, false);
    }

    /**
     * Mirrors upTopicClick for the down-vote and reuses mUpAnimation.
     */
    @Override
    protected void downTopicClick() {
        if (!toolDownBar.isClickable()) return;
        try {
            int status = Integer.parseInt(toolDownBar.getTag().toString());
            if (1 == status) {
                ToastUtils.show(NewsDetailActivity.this, "您已经踩过了");
            } else {
                // Setting the tag to 1 makes later clicks only show the "already voted" toast.
                toolDownBar.setSelected(true);
                toolDownBar.setTag(1);
                toolUpBar.setClickable(false);
                operateTopicItem(1, "0");
                ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.t_7, toolDownBar);
                toolDownBar.setText(String.valueOf(mDownCount + 1));
                mDownCount++;
                toolDownBar.startAnimation(mUpAnimation);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // If neither vote status changed the page just closes. Otherwise result code 201
            // carries upStatus, downStatus and pos back to the caller.
            if (TextUtils.isEmpty(mUpStatus) && TextUtils.isEmpty(mDownStatus)) {
                finish();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("upStatus", mUpStatus);
                bundle.putString("downStatus", mDownStatus);
                bundle.putInt("pos", mTopicPos);
                ActivityUtil.finishWithResult(NewsDetailActivity.this, 201, bundle);
            }
        } else {
            // Stays true unless content is loaded, so without content every non-home item is
            // reported as handled.
            boolean b = true;
            if (id == SnsResources.IdRes.menu_refresh) {//刷新
                showLoading();
                onRequestRetry();
            }
            // The title and icon are switched to the opposite mode before toggling; in night mode
            // the item now offers day mode.
            if (id == SnsResources.IdRes.menu_night_modle) {
                //设置白天黑夜效果
                if (ThemeManager.isNightMode()) { // 是否是晚上
                    item.setTitle(SnsResources.StringRes.day_modle);
                    item.setIcon(SnsResources.DrawableRes.day_modle);
                } else {
                    item.setTitle(SnsResources.StringRes.night_modle);
                    item.setIcon(SnsResources.DrawableRes.night_modle);
                }
                ThemeManager.setNightMode(this, !ThemeManager.isNightMode());
                notifyThemeChange();
            }
            // The keyboard is closed for any item other than home.
            AndroidApiUtils.closeSoftKeyboard(this);
            // Favourite and share, and the superclass handling, need loaded content.
            if (mTopicContentBean != null) {
                if (id == SnsResources.IdRes.menu_fav) {//点击收藏图标
                    onMenuFav(item);
                } else if (id == SnsResources.IdRes.menu_share) {//点击分享图标
                    MobclickAgent.onEvent(NewsDetailActivity.this, "topic_share");
                    // Share opens only with a network and a built header; otherwise the click only
                    // records the analytics event.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        if (mContentDetail != null) {
                            mContentDetail.setShareUtils();
                            mShareManager.show();
                        }
                    }
                }
                b = super.onOptionsItemSelected(item);
            }
            return b;
        }

        return true;
    }

    /**
     * Applies the current theme attributes to the root, header, comment list, toolbars and share
     * panel after the superclass has switched.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();

        ///////////////////////////////////////////
        // Set the background
        ///////////////////////////////////////////
        TypedValue typedValue = new TypedValue();
        // One TypedValue is reused for every attribute lookup in this method.
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_3, typedValue, findViewById(SnsResources.IdRes.root_layout));

        /////////////////////////////////////////////
        // News content view
        /////////////////////////////////////////////
        if (mContentDetail != null) {
            mContentDetail.onThemeChange();
        }


        /////////////////////////////////////////////
        // List view, comments -- refresh all data
        /////////////////////////////////////////////
        if (mCommentsListAdapter != null) {
            // Rebinding every row lets existing comment rows take the new colours.
            mCommentsListAdapter.notifyDataSetChanged();
        }

        /////////////////////////////////////////////
        // 背景
        /////////////////////////////////////////////
        // tool bar layout
        mToolBarLayout.onThemeChange();
        // The download-manage bar gets a background and tip text colour.
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_9, typedValue, downloadManageLayout);
        TextView tvView = (TextView) downloadManageLayout.findViewById(SnsResources.IdRes.download_manage_tip);
        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_4, typedValue, tvView);

        // mEditBar
        mEditBar.onThemeChange();

        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_9, typedValue, downloadManageLayout);

        // mToolBarBottomLayout
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_2, typedValue, mToolBarBottomLayout);

        View divView = mToolBarBottomLayout.findViewById(SnsResources.IdRes.toolbar_bottom_div_top);
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.l_1, typedValue, divView);

        TextView textView = (TextView) mToolBarBottomLayout.findViewById(SnsResources.IdRes.toolbar_speak);
        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_2, typedValue, textView);

        // Vote and comment counters that still show their hint text (no count yet) use hint colour
        // t_1; counters showing numbers use t_7.
        int textHintColor = ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.t_1);
        textView = (TextView) mToolBarBottomLayout.findViewById(SnsResources.IdRes.toolbar_topic_up);
        textView.setTextColor(ThemeManager.resolveColorFromAttr(this,SnsResources.ThemeRes.t_7));
        textView = (TextView) mToolBarBottomLayout.findViewById(SnsResources.IdRes.toolbar_topic_down);
        textView.setTextColor(ThemeManager.resolveColorFromAttr(this,SnsResources.ThemeRes.t_7));
        textView = toolUpBar;
        if (textView.getText().toString().equals(mUpHint)) {
            textView.setTextColor(textHintColor);
        } else {
            textView.setTextColor(ThemeManager.resolveColorFromAttr(this,SnsResources.ThemeRes.t_7));
        }

        textView = toolDownBar;
        if (textView.getText().toString().equals(mDownHint)) {
            textView.setTextColor(textHintColor);
        } else {
            textView.setTextColor(ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.t_7));
        }

        textView = toolCommentBar;
        if (textView.getText().toString().equals(mCommentHint)) {
            textView.setTextColor(textHintColor);
        } else {
            textView.setTextColor(ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.t_7));
        }

        // The share panel has its own layout, so it is re-themed only when it has been created.
        if (mShareManager != null && mShareManager.getShareUtils() != null) {//判断分享弹出框是否存在，修改私有布局文件的换肤
            mShareManager.getShareUtils().onThemeChange();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(SnsResources.MenuRes.actionbar_menu_news_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on every prepare so the day/night item always
        // matches the current mode.
        menu.clear();

        getMenuInflater().inflate(SnsResources.MenuRes.actionbar_menu_news_detail, menu);
        MenuItem menuItem = menu.findItem(SnsResources.IdRes.menu_night_modle);
        // The day/night item is removed when the UcmManager config "f_daynight_switch" is "0".
        if("0".equals(UcmManager.getInstance().getConfig("f_daynight_switch"))) {//根据UCM的开关决定是否显示白天黑夜模式按钮
            menu.removeItem(SnsResources.IdRes.menu_night_modle);
        }
        // Items opened with from "from_getui" hide the day/night item; otherwise it offers the
        // mode not in use.
        if("from_getui".equals(mFrom)){
            menuItem.setVisible(false);
        }else if (ThemeManager.isNightMode()) {
            menuItem.setTitle(SnsResources.StringRes.day_modle);
            menuItem.setIcon(SnsResources.DrawableRes.day_modle);
        }else{
            menuItem.setTitle(SnsResources.StringRes.night_modle);
            menuItem.setIcon(SnsResources.DrawableRes.night_modle);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns the image URL at index from the content's image_urls, or null with a warning when
     * that list is null or empty.
     */
    @Override
    protected String getTransitionImageUrlForWebView(int index) {
        ArrayList<String> imageBeans = mTopicContentBean.getData().getImage_urls();

        String url = null;
        if (imageBeans != null && !imageBeans.isEmpty()) {
            url = imageBeans.get(index);
        } else {
            LogUtil.w("Unexpected empty imageBeans list, please fix bug!");
        }
        return url;
    }

    /**
     * Responses for content, comments and recommendations can arrive in any order, so the first
     * header build applies recommendations and the hot comments title if they are already there.
     */
    @Override
    protected void updateHeader(boolean isCacheRquest, BaseBean bean) {
        mTopicContentBean = (TopicContentBean) bean;
        if (mTopicContentBean != null) {
            if (mContentDetail == null) {
                // The header is built once per activity; later content responses go to refreshView
                // instead.
                mContentDetail = new NewsContent(this, mTopicContentBean, this, mShareManager);
                mHeaderWraper.addView(mContentDetail.getContentView());
                showEnterDownloadManageView();
                if (recommendList != null) {
                    ((NewsContent) mContentDetail).updateRecommends(recommendList.getData());
                }
                if (mTopicCommentsBean != null && mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
                    ((NewsContent) mContentDetail).updateHotCommentsTitle();
                }
                // Follow-up requests start only for responses not flagged as cache.
                if (!isCacheRquest && refreshTask != null) {
                    refreshTask.run();
                }
            } else {
                mContentDetail.refreshView(mTopicContentBean);
                if (!isCacheRquest && refreshTask != null) {
                    refreshTask.run();
                }
            }
        }
    }

    /**
     * A share count is reported after the superclass handles the share.
     */
    @Override
    public void onShare(ShareEnum.PlatformType platformType) {
        super.onShare(platformType);
        countDao.newsShareoutCount(mContentId);
    }

    /**
     * A video play count is reported after the superclass handles the click.
     */
    @Override
    public void onPlayClick(int targetType) {
        super.onPlayClick(targetType);
        countDao.newsVideoPlayCount(mContentId);
    }

    @Override
    protected void initListAdapter() {
        // The footer is inflated without a parent and added before setAdapter, which ListView
        // needs for footers on older platform versions.
        View footerNewsComentMore = LayoutInflater.from(this).inflate(SnsResources.LayoutIds.footer_news_comments, null);
        ListView refreshView = mPullRefreshListView.getRefreshableView();
        refreshView.addFooterView(footerNewsComentMore);
        footerView = footerNewsComentMore;
        footerView.setVisibility(View.GONE);
        // Tapping the footer opens the full comment list for this news id.
        footerNewsComentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewsDetailActivity.this, NewsCommentsActivity.class);
                i.putExtra("NewsId", mContentId);
                ActivityUtil.startActivity(NewsDetailActivity.this, i);
            }
        });
        mCommentsListAdapter = new NewsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    /**
     * Puts the news toolbar at index 0 of mBottomLayout and a hidden BetInputView at index 1,
     * under the superclass bottom setup.
     */
    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        Log.i(TAG, "initBottomLayout");
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(SnsResources.LayoutIds.bottom_layout_news, mBottomLayout, false);
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        // Looked up on the activity, which works only because the toolbar was just added to the
        // view tree.
        toolCommentBar = (TextView) findViewById(SnsResources.IdRes.toolbar_topic_comment);
        ((TextView) findViewById(SnsResources.IdRes.toolbar_speak)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInput();
            }
        });
        toolCommentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewsDetailActivity.this, NewsCommentsActivity.class);
                i.putExtra("NewsId", mContentId);
                ActivityUtil.startActivity(NewsDetailActivity.this, i);
            }
        });

        mMaxCommentCount = AppConstants.MAX_COMMENT_COUNT;

        mEditBar.setEditHint(SnsResources.StringRes.comments_hint);
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        // The emoji panel is sized from the stored keyboard height so switching between keyboard
        // and emoji keeps the layout height.
        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() { // 设置表情点击
            @Override
            public void onClick(View view) {
                mToolBarLayout.showEmojiLayout();
                EmojiPanelHelper.showEmojiPanel(NewsDetailActivity.this, mToolBarLayout, mMainView, ChatInputUtil.getKeyboardHeight(NewsDetailActivity.this));
            }
        });
        mBetInputView = new BetInputView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomLayout.addView(mBetInputView, 1, params);
        mBetInputView.setVisibility(View.GONE);
        // A non-empty bet result is pushed into the header's web view; in every case the bottom
        // layout is reset.
        mBetInputView.setListener(new BetInputView.BetCallback() {
            @Override
            public void onBetResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    JSCallHelper.onPushInfo(mContentDetail.getWebView(), result);
                }
                resetBottomLayout();
            }
        });
    }

    /**
     * Receives the hot comment list. The stored bean, even when null, decides whether
     * fetchComments may fetch again.
     */
    @Override
    protected void updateList(BaseBean bean) {
        // Clearing this flag lets fetchFullContent and fetchComments send requests again.
        mFetchingList = false;
        mPullRefreshListView.onRefreshComplete();
        mTopicCommentsBean = (TopicCommentsBean) bean;
        if (mTopicCommentsBean != null && mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {

            footerView.setVisibility(View.VISIBLE);
            if (mContentDetail != null) {
                ((NewsContent) mContentDetail).updateHotCommentsTitle();
            }
            mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());
            if (!mTopicCommentsBean.getData().isEmpty()) {
                // The lock state comes from the first comment's is_lock; "1" locks comments and
                // disables the edit bar. An empty list leaves the last state.
                commentsLocked = mTopicCommentsBean.getData().get(0).getIs_lock().equals("1") ? true : false;
                mEditBar.setEditEnable(commentsLocked ? false : true);
            }
        } else {
            // With no comments the footer is hidden, and commentsLocked and the adapter data are
            // left unchanged.
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void fetchFullContent(String uidKey, final boolean isCacheRequest) {
        // Skipped while another list or content request holds mFetchingList; uidKey is not used.
        if (!mFetchingList) {

            mFetchingList = true;
            // The task's reload flag follows this request's cache flag until onSuccess switches it
            // to false.
            refreshTask = new RefreshTask(isCacheRequest);
            //获取所有数据
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[id]", mContentId);
            map.put("params[webview]", "1");
            mTopicDao.fetchNewsContent(map, 1002, isCacheRequest, true);
        }
    }

    /**
     * Fetches hot comments (id 100) only while none are stored and nothing is in flight; the id
     * argument is not used.
     */
    @Override
    protected void fetchComments(String id, final boolean isCacheRequest) {
        if (!mFetchingList && mTopicCommentsBean == null) {
            mFetchingList = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(map, 100, isCacheRequest, true);
        }
    }

    /**
     * Same content query as fetchFullContent but with id 1001 and final flag false; onStart treats
     * 1001 and 1002 alike.
     */
    @Override
    protected void updateContentCache(boolean isCacheRquest) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[id]", mContentId);
        map.put("params[webview]", "1");
        mTopicDao.fetchNewsContent(map, 1001, isCacheRquest, false);
    }

    /**
     * Runs after the superclass reset; only when the editor is empty does it drop the reply target
     * and restore the hint.
     */
    @Override
    protected void resetCommentLayout() {
        super.resetCommentLayout();

        if (mEditBar.getEditText().getText().toString().isEmpty()) {
            mCurrComment = null;
            if (commentsLocked) {
                // A locked thread shows an empty hint; otherwise the default comment hint returns.
                mEditBar.getEditText().setHint("");
            } else {
                mEditBar.getEditText().setHint(getString(SnsResources.StringRes.comments_hint));
            }
        }
    }

    @Override
    protected void onSendComment() {
        // Trimmed text is sent; the response returns through onSuccess with id 107.
        String commentText = mEditBar.getEditText().getText().toString().trim();
        HashMap<String, String> map = new HashMap<String, String>();
        //发送的是二级评论
        if (mCurrComment != null) {
            //发表回复评论
            map.put("params[parentId]", mCurrComment.getId());
            resetCommentLayout();
        }

        map.put("params[topicId]", mContentId);
        map.put("params[content]", commentText);
        mTopicDao.sendNewsComment(map, 107, TAG);
    }

    /**
     * The superclass handles the response first; only non-null beans reach the switch.
     */
    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        super.onSuccess(requestId, bean);
        if (bean != null) {
            switch (requestId) {
                case RECOMMENDS_REQUEST_ID:
                    // Stored for updateHeader in case the header is not built yet.
                    recommendList = (TopicListBean) bean;
                    if (mContentDetail != null) {
                        ((NewsContent) mContentDetail).updateRecommends(recommendList.getData());
                    }
                    break;
                case 107:// 添加评论ID的请求
                    hideLoading();
                    mIsSending = false;
                    // Only code "200" refreshes and clears the editor; on other codes the typed
                    // text stays for another try.
                    if (bean.getCode().equals("200")) {
                        //刷新列表
                        if (refreshTask != null) {
                            // The 1000 ms delay runs the shared task with reload false, which also
                            // changes later runs from updateHeader.
                            refreshTask.setReload(false);
                            mDelayHandler.postDelayed(refreshTask, 1000);
                        }
                        mCurrComment = null;
                        ToastUtils.show(getApplicationContext(), getString(SnsResources.StringRes.comment_send_success));
                        mEditBar.getEditText().setText("");
                    }
                    // Runs in every 107 case; after a success the editor is empty, so the hint and
                    // reply target reset.
                    resetCommentLayout();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestId) {
        // The loading view shows only while no content bean exists, so cached content is not
        // hidden by a later request.
        switch (requestId) {
            case 1001:
            case 1002:
                if (mTopicContentBean == null) {
                    mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
                }
                break;
        }
    }

    @Override
    public void onCommentItemClick(int position, CommentBean commentBean, View anchor) {
        AndroidApiUtils.closeSoftKeyboard(this);
        //点击评论item回复评论
        mCurrComment = commentBean;
        mCurrPos = position;
        showCommentInput();
    }

    @Override
    public void onCommentItemLongClick(int position, final CommentBean commentBean, View anchor) {
        mCurrComment = commentBean;
        mCurrPos = position;
        // Top-level comments build the popup with type "1"; second-level comments use "2".
        mPopupWindow = CommentDialogHelper.buildCommentDialog(NewsDetailActivity.this, commentBean, anchor
                , popupClickListener, true, "1");

        CommentDialogHelper.showCommentDialog(NewsDetailActivity.this, mPopupWindow, anchor, getBottomY());
    }

    @Override
    public void onSecondCommentLongClick(int position, int index, CommentBean commentBean, View anchor) {
        // Second-level long clicks run the superclass handling first, then replace mCurrComment
        // and mCurrPos.
        super.onSecondCommentLongClick(position, index, commentBean, anchor);
        mCurrComment = commentBean;
        mCurrPos = position;
        mPopupWindow = CommentDialogHelper.buildCommentDialog(this, commentBean, anchor, popupClickListener, true,
                "2");


        CommentDialogHelper.showCommentDialog(NewsDetailActivity.this, mPopupWindow, anchor, getBottomY());
    }

    /**
     * Opens the editor only when content is loaded and its is_lock is "0"; a locked thread shows a
     * toast, and with no content nothing happens.
     */
    private void showCommentInput() {
        if (mTopicContentBean != null) {
            if ("0".equals(mTopicContentBean.getData().getIs_lock())) {
                // The toolbar and bet view are hidden so only the edit bar occupies the bottom
                // area.
                mToolBarBottomLayout.setVisibility(View.GONE);
                mBetInputView.setVisibility(View.GONE);
                mEditBar.setVisibility(View.VISIBLE);
                mEditBar.getMoreBtn().setVisibility(View.GONE);
                ChatInputUtil.showSoftInput(mEditBar.getEditText());
                // Any draft text is cleared every time the editor opens.
                mEditBar.getEditText().setText("");
                if (mCurrComment != null) {
                    mEditBar.getEditText().setHint(getString(SnsResources.StringRes.global_reply) + mCurrComment.getUser_name());
                }
            } else {
                ToastUtils.show(
                        getApplicationContext(),
                        getResources().getString(
                                SnsResources.StringRes.comment_is_lock));
            }
        }
    }

    /**
     * 举报评论
     *
     * @param commentBean
     */
    private void reportComment(CommentBean commentBean, String type) {
        // Without a network the report screen is not opened and no message is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent reportIntent = new Intent();
            reportIntent.setClass(this, ReporterActivity.class);
            String targetId = commentBean.getId();
            String reportTitle = commentBean.getTitle();
            String reportContent = commentBean.getContent();
            String userName = commentBean.getUser_name();
            reportIntent.putExtra("type", type);
            reportIntent.putExtra("targetId", targetId);
            reportIntent.putExtra("report_title", reportTitle);
            reportIntent.putExtra("report_content", reportContent);
            reportIntent.putExtra("report_name", userName);
            // Besides the id, title, content and user name, the image count is sent so the report
            // screen can reflect images.
            reportIntent.putExtra("imagesize", commentBean.getImage_count());
            ActivityUtil.startActivity(this, reportIntent);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        // 1001 here is the dialog request code from showDeleteConfirm, separate from network id
        // 1001; args1 holds the position stored by Params(mCurrPos).
        switch (requestCode) {
            case 1001:
                deleteComment(params.args1);
                break;
            default:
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
     * Sends the three follow-up requests for the current news id, all with the same reload flag.
     */
    private class RefreshTask implements Runnable {
        private boolean reload;

        public RefreshTask(boolean reload) {
            this.reload = reload;
        }

        public void setReload(boolean reload) {
            this.reload = reload;
        }

        @Override
        public void run() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[id]", mContentId);
            // Results come back as RECOMMENDS_REQUEST_ID in onSuccess.
            mTopicDao.fetchNewsRecommends(map, RECOMMENDS_REQUEST_ID, reload, true);

            map = new HashMap<String, String>();
            map.put("params[id]", mContentId);

            // Uses id 100, the same id as fetchComments, so both paths deliver results the same
            // way.
            mTopicDao.fetchNewsHotComments(map, 100, reload, true);

            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("params[id]", mContentId);
            // Refreshes the vote action state with id 1003, as cacheUpDownActions does.
            mTopicDao.fetchNewsActions(map1, 1003, reload, true);
        }
    }

    /**
     * 删除评论前的确认框。
     */
    private void showDeleteConfirm() {
        // The position is stored when the dialog is built, so later changes to mCurrPos do not
        // change which row is deleted.
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle(SnsResources.StringRes.dialog_tip_title)
                .setMessage(SnsResources.StringRes.del_comment)
                .setPositiveButtonText(SnsResources.StringRes.positive_del)
                .setNegativeButtonText(SnsResources.StringRes.negative_button)
                .setParams(new Params(mCurrPos))
                .setRequestCode(1001)
                .show();
    }

    private void deleteComment(int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The position indexes the adapter's current data; it is also passed to delNewsComment
        // with request id 101.
        map.put("params[id]", mCommentsListAdapter.getItem(position).getId());
        mTopicDao.delNewsComment(map, 101, position);
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before acting, and nothing is done when no comment is
            // selected.
            if (mPopupWindow == null) {
                return;
            }

            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }

            if (mCurrComment == null) {
                return;
            }
            int id = v.getId();
            if (id == SnsResources.IdRes.copy) {
                String textTocopy= mCurrComment.getContent();
                ClipboardImageUtils.copyToClipboard(NewsDetailActivity.this, textTocopy);
                ToastUtils.show(NewsDetailActivity.this, getString(SnsResources.StringRes.copy_ok));
                // Copy and report clear the selection; delete keeps mCurrComment while the confirm
                // dialog is open.
                mCurrComment = null;
            } else if (id == SnsResources.IdRes.report) {
                AndroidApiUtils.closeSoftKeyboard(NewsDetailActivity.this);
                // The report type comes from the tapped view's tag, defaulting to "1" when the tag
                // is empty.
                String tag = (String)v.getTag();
                if (TextUtils.isEmpty(tag)) {
                    tag = "1";
                }
                reportComment(mCurrComment,tag );
                mCurrComment = null;
            } else if (id == SnsResources.IdRes.delete) {
                AndroidApiUtils.closeSoftKeyboard(NewsDetailActivity.this);
                showDeleteConfirm();
            }
        }
    };

}

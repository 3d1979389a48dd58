package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.adapter.FeedsCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.widget.TopicContent;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;

import java.util.HashMap;

/**
 * A square topic (dynamic) with its comments: the TopicContent header, then the comments, paged
 * by the last comment's sort value. Extras: "topic_id", "from", "pos".
 */
public class TopicDetailActivity extends ContentDetailActivity {
    private static final int REQUEST_COMMENTS = 100;
    private static final int REQUEST_SEND_COMMENT = 107;

    /** Comment order, "desc" (newest first) or "asc"; TopicContent's order button flips it. */
    private String mOrder = "desc";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mContentId = getIntent().getStringExtra(CONTENT_ID);
            mContentId = mContentId == null ? "" : mContentId;
            mFrom = getIntent().getStringExtra("from");
            mFrom = mFrom == null ? "" : mFrom;
            mTopicPos = getIntent().getIntExtra("pos", 0);
        }
        mPListMode = PullToRefreshBase.Mode.BOTH;
        mPullRefreshListView.setMode(mPListMode);
        fetchFullContent(mLastFloor, true);
        fetchTopicActions();
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(SnsResources.LayoutIds.bottom_layout_news,
                mBottomLayout, false);
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        toolCommentBar = (TextView) findViewById(SnsResources.IdRes.toolbar_topic_comment);
        View.OnClickListener speak = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInput();
            }
        };
        findViewById(SnsResources.IdRes.toolbar_speak).setOnClickListener(speak);
        toolCommentBar.setOnClickListener(speak);
        mEditBar.setEditHint(SnsResources.StringRes.comments_hint);
    }

    @Override
    protected void initListAdapter() {
        mCommentsListAdapter = new FeedsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    @Override
    protected void fetchFullContent(String lastFloor, boolean isRefresh) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[id]", mContentId);
        mTopicDao.fetchTopicContent(map, REQUEST_ALL_DATA, isRefresh, true);
    }

    @Override
    protected void fetchComments(String lastFloor, boolean refresh) {
        if (mFetchingList) {
            return;
        }
        mFetchingList = true;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[id]", mContentId);
        map.put("params[sort]", lastFloor);
        map.put("params[order]", mOrder);
        mTopicDao.fetchTopicComments(map, REQUEST_COMMENTS, refresh, true);
    }

    @Override
    protected void updateContentCache(boolean isFav) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[id]", mContentId);
        mTopicDao.fetchTopicContent(map, REQUEST_CONTENT_ONLY, false, true);
    }

    @Override
    protected void updateHeader(boolean isCacheRequest, BaseBean bean) {
        mTopicContentBean = (TopicContentBean) bean;
        if (mTopicContentBean == null || mTopicContentBean.getData() == null) {
            return;
        }
        if (mContentDetail == null) {
            mContentDetail = new TopicContent(this, mTopicContentBean, this, mShareManager, mOrder);
            mHeaderWraper.addView(mContentDetail.getContentView());
        } else {
            mContentDetail.refreshView(mTopicContentBean);
        }
        if (!isCacheRequest) {
            mLastFloor = "0";
            fetchComments(mLastFloor, false);
        }
    }

    @Override
    protected void updateList(BaseBean bean) {
        mFetchingList = false;
        mPullRefreshListView.onRefreshComplete();
        mTopicCommentsBean = (TopicCommentsBean) bean;
        if ("0".equals(mLastFloor)) {
            mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());
        } else {
            mCommentsListAdapter.addDataList(mTopicCommentsBean.getData());
        }
    }

    /** Opens the comment box, as a reply to mCurrComment when one is chosen, unless comments are locked. */
    private void showCommentInput() {
        if (mTopicContentBean != null && mTopicContentBean.getData() != null
                && "1".equals(mTopicContentBean.getData().getIs_lock())) {
            ToastUtils.show(getApplicationContext(), getString(SnsResources.StringRes.comment_is_lock));
            return;
        }
        mToolBarBottomLayout.setVisibility(View.GONE);
        mEditBar.setVisibility(View.VISIBLE);
        mEditBar.getEditText().requestFocus();
        if (mCurrComment != null) {
            mEditBar.getEditText().setHint(getString(SnsResources.StringRes.global_reply) + mCurrComment.getUser_name());
        }
    }

    /** A tap on a comment answers it. */
    @Override
    public void onCommentItemClick(int position, CommentBean bean, View view) {
        mCurrComment = bean;
        mCurrPos = position;
        showCommentInput();
    }

    @Override
    public void onChangeListOrder() {
        mOrder = "desc".equals(mOrder) ? "asc" : "desc";
        ((TopicContent) mContentDetail).updateListOrderBtn(mOrder);
        mLastFloor = "0";
        fetchComments(mLastFloor, false);
    }

    @Override
    protected void onSendComment() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (mCurrComment != null) {
            map.put("params[parentId]", mCurrComment.getId());
        }
        map.put("params[topicId]", mContentId);
        map.put("params[content]", mEditBar.getEditText().getText().toString().trim());
        mTopicDao.sendTopicComment(map, REQUEST_SEND_COMMENT, TAG);
    }

    /** The loading view shows only while no content is on screen. */
    @Override
    public void onStart(int requestWhat) {
        if (requestWhat == REQUEST_ALL_DATA && mTopicContentBean == null) {
            mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
        }
    }

    @Override
    public void onSuccess(int requestWhat, BaseBean bean) {
        super.onSuccess(requestWhat, bean);
        if (bean != null && requestWhat == REQUEST_SEND_COMMENT) {
            // A sent comment keeps the send-time limit running; only failures lift it.
            hideLoading();
            mIsSending = false;
            if ("200".equals(bean.getCode())) {
                mCurrComment = null;
                mEditBar.getEditText().setText("");
                ToastUtils.show(getApplicationContext(), getString(SnsResources.StringRes.comment_send_success));
                resetCommentLayout();
                mLastFloor = "0";
                fetchComments(mLastFloor, false);
            }
        }
    }
}

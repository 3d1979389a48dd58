package com.evvenix.module.sns.topic.listener;

import android.view.View;

import com.evvenix.module.sns.topic.bean.CommentBean;

/**
 * Clicks in a comment list; position is the first-level comment's row, secondPosition the reply's
 * index under it.
 */
public interface CommentActionListener {
    void onUserAvatarClick(CommentBean bean);

    void onCommentCountClick(int position);

    void onCommentDelClick(int position);

    void onCommentUpClick(int position);

    void onCommentItemClick(int position);

    void onCommentItemClick(int position, CommentBean bean, View view);

    void onCommentItemLongClick(int position, CommentBean bean, View view);

    void onSecondCommentItemClick(int secondPosition, int firstPosition);

    void onSecondCommentLongClick(int secondPosition, int firstPosition, CommentBean bean, View view);
}

package com.evvenix.module.sns.topic.listener;

import android.view.View;

import com.evvenix.module.sns.topic.bean.CommentBean;

public interface CommentItemClickListener {
    void onCommentItemClick(int position);

    void onCommentItemLongClick(int position, CommentBean bean, View anchor);
}

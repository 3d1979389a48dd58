package com.evvenix.module.sns.topic.listener;

import android.view.View;

/**
 * Clicks on a topic row and its buttons; position is the row in the list.
 */
public interface TopicClickListener extends TopicItemClickListener {
    void onUserAvatarClick(int position);

    void onTopicUpClick(View view, int position, boolean isUp);

    void onTopicDownClick(int position, boolean isDown);

    void onTopicCommentClick(int position);

    void onTopicDelClick(int position);

    /** action is the row's current attention state, as the bean gives it. */
    void onAttention(int position, int action, View view);
}

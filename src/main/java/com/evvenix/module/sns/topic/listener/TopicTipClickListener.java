package com.evvenix.module.sns.topic.listener;

public interface TopicTipClickListener {
    void onUserAvatarClick(int position);

    void onTopicItemClick(int position);
}

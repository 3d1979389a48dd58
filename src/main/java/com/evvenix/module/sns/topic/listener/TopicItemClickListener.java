package com.evvenix.module.sns.topic.listener;

public interface TopicItemClickListener {
    void onTopicItemClick(int position);
}

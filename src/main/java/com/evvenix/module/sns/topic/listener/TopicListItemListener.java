package com.evvenix.module.sns.topic.listener;

public interface TopicListItemListener extends FeedsClickListener {
}

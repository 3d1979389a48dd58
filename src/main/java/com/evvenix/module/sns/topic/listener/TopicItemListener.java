package com.evvenix.module.sns.topic.listener;

public interface TopicItemListener extends FeedsClickListener {
}

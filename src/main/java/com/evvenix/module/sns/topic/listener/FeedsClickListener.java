package com.evvenix.module.sns.topic.listener;

public interface FeedsClickListener extends TopicClickListener {
}

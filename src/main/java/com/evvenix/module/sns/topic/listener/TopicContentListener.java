package com.evvenix.module.sns.topic.listener;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * Events from a content page's header (topic, news, match, live room) to the activity that
 * shows it; the video and delete events are IContentDetailListener's.
 */
public interface TopicContentListener extends IContentDetailListener {
    void onChangeListOrder();

    void onGuessBetClick(String topicJsonString);

    void onModifyPageTitle(String title);

    void onShare(ShareEnum.PlatformType type);
}

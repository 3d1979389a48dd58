/*
 * Callbacks from a content detail view for deleting the topic, setting up and playing video, and
 * video end or download-bar changes.
 */
package com.evvenix.module.sns.topic.listener;

import com.evvenix.bean.VideoBean;

public interface IContentDetailListener {

	public void onDeleteTopic();

	public void onVideoInit(VideoBean bean, String url);

	public boolean checkVideoView();
	
	public void onVideoEnd();
	
	public void onVideoDownloadBarChanged();
	
	public void onPlayClick(int action);
	
}

/*
 * Topic-list row callbacks for delete, up, down, comment, item and avatar taps, each identified by
 * the row's list position.
 */
package com.evvenix.module.sns.topic.listener;

public interface IItemClickListener extends TopicItemClickListener {

	public void onTopicDelClick(int position);

	public void onTopicUpClick(int position, boolean isUp);

	public void onTopicDownClick(int position, boolean isUp);
	
	public void onTopicCommentClick(int position);

	public void onTopicItemClick(int position);
	
	public void onUserAvatarClick(int position);
}

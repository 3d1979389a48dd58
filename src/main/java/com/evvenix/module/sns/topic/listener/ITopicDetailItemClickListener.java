/*
 * Callbacks from a topic detail list for top-level comments, which are addressed by position, and
 * for second-level comments, addressed by position plus subPosition within that comment. The
 * avatar callback and one item-click callback take the CommentBean itself, and image taps take a
 * position and column.
 */
package com.evvenix.module.sns.topic.listener;

import android.view.View;

import com.evvenix.module.sns.topic.bean.CommentBean;

public interface ITopicDetailItemClickListener {
	
	public void onCommentDelClick(int position);
	
	public void onCommentUpClick(int position);
	
	public void onCommentCountClick(int position);
	
	public void onCommentItemClick(int position);
	
	public void onSecondCommentDelClick(int position, int subPosition);
	
	public void onSecondCommentItemClick(int position, int subPosition);
	
	public void onSecondCommentLongClick(int position, int subPosition);
	
	public void onUserAvatarClick(CommentBean item);

	public void onImageClick(int position, int column);
	
	public void onCommentItemLongClick(int position);
	
	public void onCommentItemClick(int position, CommentBean item, View selView);
}

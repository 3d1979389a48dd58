/*
 * Callbacks for deleting, tapping and long-pressing a comment, each identified by list position.
 */
package com.evvenix.module.sns.topic.listener;

public interface ICommentDetailClickListener {

	public void onCommentDelClick(int position);

	public void onCommentItemClick(int position);
	
	public void onCommentItemLongClick(int position);

}

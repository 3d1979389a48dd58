package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.view.View;

/**
 * Adds a long-press hook to the gray, underline-free clickable span. ClickableSpan only dispatches
 * onClick, so whatever handles touches on the text must call onLongClick itself.
 */
public class LongClickableSpan extends NoLineClickSpan {

	View.OnLongClickListener mOnLongClickListener = null;

	public LongClickableSpan(String text, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongListener, Context context) {
		super(text, onClickListener, context);
		mOnLongClickListener = onLongListener;
	}

	/**
	 * Does nothing when no long-click listener was given.
	 */
	public void onLongClick(View view) {
		if (mOnLongClickListener != null)
			mOnLongClickListener.onLongClick(view);
	}
}

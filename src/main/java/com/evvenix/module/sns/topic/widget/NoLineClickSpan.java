/*
 * A ClickableSpan that draws its text in the tv_gray_888888 color without an underline and
 * forwards taps to an optional View.OnClickListener.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvenix.module.sns.R;

public class NoLineClickSpan extends ClickableSpan {

	String text;
	View.OnClickListener l;

	public NoLineClickSpan(String text, View.OnClickListener l, Context context) {
		super();
		this.text = text;
		this.l = l;
		mContext = context;
	}

	private Context mContext;

	@Override
	public void updateDrawState(TextPaint ds) {
		// The color is read from the context's resources each time the span is drawn, so the
		// context given to the constructor must be non-null.
		ds.setColor(mContext.getResources().getColor(
				R.color.tv_gray_888888));    
		ds.setUnderlineText(false);    
	}  

	@Override
	public void onClick(View v) {
		// A null listener makes the tap a no-op.
		if (l != null)
			l.onClick(v);
	}
}

/*
 * A popup whose tip text bobs up and down after construction and then hides itself, leaving the
 * popup window in place. The animation and the hide timer are both started from the constructor,
 * so callers only construct and show it.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutIds;

public class TipsDialog extends PopupWindow {
	
	private Context mContext;
	private TextView mTips;
	
	public TipsDialog(Context context) {
		super(context);
		this.mContext = context;
		
		initView();
	}
    
	@SuppressWarnings("deprecation")
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(LayoutIds.layout_tips_dialog, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty background drawable, together with outside-touchable, lets a touch outside the
		// popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		mTips = (TextView) view.findViewById(IdRes.tips);
		showAnimations();
	}
	
	private void showAnimations(){
		// Moves 50 px down and back. Ten repeats in reverse mode make 11 runs of 500 ms, 5500 ms
		// in all, but the delayed task below clears the animation and hides the text after 5000
		// ms.
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 50);
		translate.setDuration(500);
		translate.setRepeatCount(10);
		translate.setRepeatMode(Animation.REVERSE);
		mTips.setAnimation(translate);
		translate.start();
		mTips.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTips.clearAnimation();
				mTips.setVisibility(View.GONE);
			}
		}, 5000);
	}
}

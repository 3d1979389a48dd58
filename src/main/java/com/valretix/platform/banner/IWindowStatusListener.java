/*
 * Lets an object be told when a view is attached to or detached from its window, and when window
 * focus changes.
 */
package com.valretix.platform.banner;

public interface IWindowStatusListener {
	/**
	 * 当{@link android.view.View#onAttachedToWindow()}时被调用
	 */
	void onAttachToWindow();

	/**
	 * 当{@link android.view.View#onDetachedFromWindow()}时被调用
	 */
	void onDetachFromWindow();

	void onWindowFocusChanged(boolean hasWindowFocus);
}

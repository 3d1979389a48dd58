/*
 * Shows a guide view as a full-screen popup over an activity and closes it when the first finger
 * lifts anywhere on it.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class GuideHelper
{
	private GuideHelper()
	{

	}

	public static void showGuide(Activity activity, final BaseGuideView view)
	{
		// A null activity or view makes the call do nothing.
		if (activity == null || view == null)
		{
			return;
		}

		// The view builds its content before the popup measures and shows it.
		view.initView();
		
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Sizing the popup to the display metrics makes it cover the whole screen from the
		// top-left corner.
		final PopupWindow popupWindow = new PopupWindow(view, dm.widthPixels, dm.heightPixels);
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

		popupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					// Dismisses on any finger lift, so a single tap anywhere closes the guide.
					case MotionEvent.ACTION_UP:
						popupWindow.dismiss();
						break;
						
					case MotionEvent.ACTION_DOWN:
						
					case MotionEvent.ACTION_MOVE:
						
					default:
						break;
				}
				// Returning false lets each touch still reach the guide view itself.
				return false;
			}
		});
	}
}

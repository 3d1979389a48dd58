/*
 * Shows a centered toast with a custom layout, and drops a repeat of the same text shown less than
 * a second earlier. Both public methods go through one synchronized helper that reads and updates
 * two static fields: the last text and when it was shown.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.res.R;

public class ToastUtils {
	private static long lastToastTime = 0;// 上一回弹出的时间
	private static String lastMessage; // 上一次的内容

	/**
	 * Being static and synchronized, the check and update of lastMessage and lastToastTime run
	 * under one class-wide lock; any exception is printed and no toast is shown.
	 */
	private synchronized static void showToast(Context context, String text, int type) {
		try {
			Toast toast = Toast.makeText(context, text, type);
			toast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toast, null);
			TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
			toast.setView(layout);
			toastText.setText(text);
			// This replaces the offsets set a few lines up; only the last setGravity call applies.
			toast.setGravity(Gravity.CENTER, 17, 17);
			long currentTime = System.currentTimeMillis();
			if (text.equals(lastMessage)) {
				// Example: the same text shown at 0 ms, then again at 800 ms, is dropped without
				// resetting the clock. At 1200 ms it is shown and the clock moves to 1200. Exactly
				// 1000 ms later it is still dropped.
				if (currentTime - lastToastTime > 1000) { // 内容相同时，间隔不超过1秒则不再显示
					toast.show();
					lastToastTime = currentTime;
				}
			} else { // 内容不同,直接显示
				lastMessage = text; // 记录最近弹出内容
				toastText.setText(text);
				toast.show();
				lastToastTime = currentTime;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public static void show(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}
}

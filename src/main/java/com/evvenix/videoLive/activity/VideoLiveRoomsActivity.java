/*
 * Opens the live room list by adding a VideoLiveRoomsFragment to rooms_container and logs an
 * analytics event. When the intent's "start_from" extra is "GetuiReceiver", the fragment is marked
 * user visible. In that case the back key also launches route 9 through the SNS module before the
 * normal back handling.
 */
package com.evvenix.videoLive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.evvenix.common.AppServices;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.fragment.VideoLiveRoomsFragment;
import com.umeng.analytics.MobclickAgent;

public class VideoLiveRoomsActivity extends BaseActivity {

	/**
	 * Set only in onCreate and read by onKeyDown.
	 */
	private boolean openedFromPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenAcitonBar();
		setContentView(LiveResources.layout.activity_rooms);

		Intent intent = getIntent();

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		VideoLiveRoomsFragment fragment = new VideoLiveRoomsFragment();

		if (intent != null) {
			// Calling equals on the literal keeps a missing (null) extra false.
			if ("GetuiReceiver".equals(intent.getStringExtra("start_from"))) {
				openedFromPush = true;
				fragment.setUserVisible(true);
			}
		}

		fragmentTransaction.add(LiveResources.id.rooms_container, fragment);
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();

		//页面访问统计
		MobclickAgent.onEvent(this, "studio");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 从推送打开房间列表页时，按返回键先跳转到页面 9
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This runs only for the back key. The default key handling still runs after the
		// jump.
		if (openedFromPush && keyCode == KeyEvent.KEYCODE_BACK) {
			AppServices.getInstance().getSnsModule().launchAltRoute(
					this, 9, null);
		}

		return super.onKeyDown(keyCode, event);
	}

}

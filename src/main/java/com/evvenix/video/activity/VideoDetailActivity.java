/*
 * Shows the video list for one tag. onCreate reads the id, title and picture extras from the
 * launching intent and passes them under the same three keys to a VideoListFragment, which
 * replaces the content container. The action bar has a bitmap background whose alpha, and whether
 * the title shows, is set through updateActionBarBg; it starts fully transparent. Theme changes
 * are passed on to the fragment.
 */
package com.evvenix.video.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.video.R;
import com.evvenix.video.fragment.VideoListFragment;

public class VideoDetailActivity extends BaseActivity {
	private Drawable mActionBarBg;
	private int mAlpha = 0;
	private String mTagId;
	VideoListFragment mVideoListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		setActionBar();
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_titlebar)).getBitmap();
		mActionBarBg = new BitmapDrawable(getResources(), bitmap);
		// This must run after mActionBarBg is built, since updateActionBarBg calls setAlpha on it;
		// it starts the bar transparent with no title.
		updateActionBarBg(0, "");

		String title = "";
		String pic = "";
		Intent intent = getIntent();
		// Without an intent, title and pic stay empty strings and mTagId stays null; an extra that
		// is missing also gives null.
		if (intent != null) {
			mTagId = intent.getStringExtra("VIEWTEMPLET_PARAM_ID");
			title = intent.getStringExtra("VIEWTEMPLET_PARAM_TITLE");
			pic = intent.getStringExtra("VIEWTEMPLET_PARAM_PIC");
		}
		setTitle(title);
		initFragment(title, pic);
	}

	private void initFragment(String title, String pic) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mVideoListFragment = new VideoListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("VIEWTEMPLET_PARAM_ID", mTagId);
		bundle.putString("VIEWTEMPLET_PARAM_TITLE", title);
		bundle.putString("VIEWTEMPLET_PARAM_PIC", pic);
		mVideoListFragment.setArguments(bundle);
		transaction.replace(R.id.video_detail_content, mVideoListFragment);
		transaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The home/up button finishes the activity through ActivityUtil and consumes the event;
		// other items go to the base class.
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * 设置ActionBar背景 透明度
	 */
	public void updateActionBarBg(int alpha, String title) {
		// Alpha is clamped to 0..255, so 300 becomes 255 and -5 becomes 0. The title is shown only
		// above 240: at 241 the given title appears, at 240 the bar title is blanked.
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 255) {
			alpha = 255;
		}
		mAlpha = alpha;
		mActionBarBg.setAlpha(mAlpha);
		mActionBar.setBackgroundDrawable(mActionBarBg);
		if (mAlpha > 240) {
			mActionBar.setTitle(title);
		} else {
			mActionBar.setTitle("");
		}
	}

	@Override
	public void onThemeChange() {
		super.onThemeChange();
		if (mVideoListFragment != null) {
			mVideoListFragment.onThemeChange();
		}
	}
}

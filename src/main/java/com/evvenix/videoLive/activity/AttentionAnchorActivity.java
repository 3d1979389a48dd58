/*
 * Hosts an AttentionAnchorFragment list of followed anchors and switches it by tab. On creation it
 * shows a "playing" fragment. Each tab change replaces the fragment in attention_anchor_container
 * with a new one whose "state" argument is "waitting" or "playing". The right title button opens
 * VideoLiveRemindActivity, the centered title closes the page, and an analytics event is logged
 * each time the page is created.
 */
package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.fragment.AttentionAnchorFragment;
import com.umeng.analytics.MobclickAgent;

public class AttentionAnchorActivity extends BaseActivity {
	private View.OnClickListener clickListener;
	private RadioGroup.OnCheckedChangeListener checkedChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenAcitonBar();
		setContentView(LiveResources.layout.activity_attention_anchor);

		// Listeners are built first because initViews hands them to the views.
		initListeners();
		initViews();
		MobclickAgent.onEvent(this, "My_studio");
	}

	private void initViews() {
		// mRightBtn and mRemindBtn look up the same view id, so both setOnClickListener calls
		// below land on one view with the same listener.
		TextView mRightBtn = (TextView) findViewById(LiveResources.id.title_live_video_right);
		RadioGroup mTabRadioGroup = (RadioGroup) findViewById(LiveResources.id.video_tab_group);
		TextView mRemindBtn = (TextView) findViewById(LiveResources.id.title_live_video_right);
		mRemindBtn.setText(getResources().getString(LiveResources.string.video_play_remind));
		TextView mTitleTextView = (TextView) findViewById(LiveResources.id.title_live_video_center);
		mTitleTextView.setText(getResources().getString(LiveResources.string.video_live_attention));

		mTabRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		mRightBtn.setOnClickListener(clickListener);
		mRemindBtn.setOnClickListener(clickListener);
		mTitleTextView.setOnClickListener(clickListener);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		Bundle bundle = new Bundle();
		// The first tab shown is the playing list. This string must match what the fragment
		// expects, as must "waitting" below.
		bundle.putString("state", "playing");
		AttentionAnchorFragment fragment = new AttentionAnchorFragment();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(LiveResources.id.attention_anchor_container,
				fragment);
		fragmentTransaction.commit();
	}

	private void initListeners() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == LiveResources.id.title_live_video_right) {
					ActivityUtil.startActivity(AttentionAnchorActivity.this,
							VideoLiveRemindActivity.class);
				} else if (v.getId() == LiveResources.id.title_live_video_center) {
					ActivityUtil.finishActivity(AttentionAnchorActivity.this);
				}
			}
		};

		checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the waiting button loads the playing list, including
				// -1 when the group is cleared.
				String state = checkedId == LiveResources.id.video_waitting_rb ? "waitting"
						: "playing";

				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();

				Bundle bundle = new Bundle();
				bundle.putString("state", state);
				AttentionAnchorFragment fragment = new AttentionAnchorFragment();
				fragment.setArguments(bundle);
				// replace drops the previous fragment, so each tab change discards the old
				// fragment and its state.
				fragmentTransaction.replace(LiveResources.id.attention_anchor_container,
						fragment);
				fragmentTransaction.commit();
			}
		};
	}
}

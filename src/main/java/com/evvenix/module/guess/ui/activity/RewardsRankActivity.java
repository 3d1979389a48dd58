/*
 * Shows a guessing-profit ranking as two pages of RewardsRankFragment, with rank types 0 and 1.
 * Two tab labels stay in step with the ViewPager: tapping a tab moves the pager, and a page change
 * updates which tab is selected. A menu action opens a help page through the SNS module, using a
 * title and URL from string resources.
 */
package com.evvenix.module.guess.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.common.AppServices;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.adapter.FragmentPagerListAdapter;
import com.evvenix.module.guess.ui.fragment.RewardsRankFragment;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

public class RewardsRankActivity extends BaseActivity {
	private TextView curTab;
	private TextView lastTab;
	private ViewPager viewPager;
	private View.OnClickListener tabClickListener;
	private ViewPager.OnPageChangeListener pageChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_rewards_rank);
		getSupportActionBar().setTitle("竞猜盈利榜");
		// Must run before the listener fields are passed to the tabs and pager below, or null
		// listeners would be registered.
		initListeners();
		viewPager = (ViewPager) findViewById(R.id.rewards_rank_viewpager);
		curTab = (TextView) findViewById(R.id.rewards_tab_cur);
		lastTab = (TextView) findViewById(R.id.rewards_tab_last);
		// Marks the first tab selected up front, because onPageSelected does not fire for the
		// initial page.
		curTab.setSelected(true);
		curTab.setOnClickListener(tabClickListener);
		lastTab.setOnClickListener(tabClickListener);
		viewPager.addOnPageChangeListener(pageChangeListener);
		setupViewPager();
	}


	/**
	 * Each fragment is given its rank type before the adapter takes it. The list order fixes the
	 * page positions: page 0 uses type 0 and page 1 uses type 1, matching the tab indexes in
	 * initListeners.
	 */
	private void setupViewPager() {
		ArrayList<Fragment> list = new ArrayList<>(2);
		RewardsRankFragment fragment1 = new RewardsRankFragment();
		RewardsRankFragment fragment2 = new RewardsRankFragment();
		fragment1.setRankType(0);
		fragment2.setRankType(1);
		list.add(fragment1);
		list.add(fragment2);
		FragmentPagerListAdapter adapter = new FragmentPagerListAdapter(getSupportFragmentManager(), list);
		// With only two pages, a limit of 1 keeps both fragments alive while switching tabs.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(0);
		viewPager.setAdapter(adapter);
	}

	private void initListeners() {
		tabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.rewards_tab_cur) {
					viewPager.setCurrentItem(0);
				} else if (v.getId() == R.id.rewards_tab_last) {
					viewPager.setCurrentItem(1);
				}
			}
		};
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					curTab.setSelected(true);
					lastTab.setSelected(false);
				} else {
					curTab.setSelected(false);
					lastTab.setSelected(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rewards_rank_rule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if (item.getItemId() == android.R.id.home) {
			ActivityUtil.finishActivity(this);
		} else if (item.getItemId() == R.id.rewards_rank_action) {
			Bundle bundle = new Bundle();
			String url = getResources().getString(R.string.guess_reward_user_help);
			bundle.putString("title", getResources().getString(R.string.guess_reward_help_title));
			bundle.putString("url", url);
			AppServices.getInstance().getSnsModule().launchAltRoute(RewardsRankActivity.this, 2, bundle);
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}

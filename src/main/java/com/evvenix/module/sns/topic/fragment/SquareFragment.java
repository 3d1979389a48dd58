/*
 * Hosts three feed pages (hot, current and attention) in a ViewPager at indexes 0, 1 and 2, with
 * three text tabs above them. A tab click and a page swipe both reach selectedTab, which
 * highlights one tab and clears the other two. Swipes also send an analytics event. Activity
 * results, refresh requests and item updates are forwarded only to the page on screen, while
 * network and theme changes go to all three. The floating send button opens the posting screen
 * directly, or a login first with request 805, which reopens the posting screen once login
 * succeeds.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.common.AppServices;
import com.evvenix.common.UmengEventReporter;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.TabRefreshable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SquareFragment extends BaseFragment implements
		TabRefreshable {

	private ViewPager mViewPager;

	private ImageView mTopicSend;

	private TextView mSquareTabHot;

	private TextView mSquareTabCurrent;

	private TextView mSquareTabAttention;

	private ArrayList<Fragment> fragments;
	/**
	 * Kept as fields so that the forwarding methods can call each page's own methods without
	 * casting.
	 */
	SquareHotFragment hotFragment;
	SquareCurrentFragment currentFragment;
	SquareAttentionFragment attentionFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(SnsResources.LayoutIds.fragment_square, container, false);
		mViewPager = (ViewPager) mView.findViewById(SnsResources.IdRes.view_pager);
		mTopicSend = (ImageView) mView.findViewById(SnsResources.IdRes.topic_send);
		mSquareTabHot = (TextView) mView.findViewById(SnsResources.IdRes.square_tab_hot);
		mSquareTabCurrent = (TextView) mView.findViewById(SnsResources.IdRes.square_tab_current);
		mSquareTabAttention = (TextView) mView.findViewById(SnsResources.IdRes.square_tab_attention);

		initViewPagerEvent();
		initTabEvent();
		initTopicSendEvent();
		initFragment();

		return mView;
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
								 final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 805:
				// The login started from the send button returns as 805, and the posting screen
				// opens only if the user is now logged in.
				if (AppServices.getInstance().getUserManager().isLogin()) {
					Intent intent = new Intent(
							getActivity(),
							com.evvenix.module.sns.topic.activity.TopicSendActivity.class);
					ActivityUtil.startActivityForResult(getActivity(), intent,
							200);
				}
				break;
			case 200:
				if (mViewPager.getCurrentItem() == 0) {
					// After posting from the hot page, the click switches to the current page.
					// getCurrentItem then returns 1 below, so the 200 result is forwarded to the
					// current page, which refreshes.
					mSquareTabCurrent.performClick();
				}
				break;
		}

		// The result reaches only the visible page. Results for pages that are off screen are not
		// delivered to them.
		switch (mViewPager.getCurrentItem()) {
			case 0:
				hotFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case 1:
				currentFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case 2:
				attentionFragment.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/** Reloads the page on screen. */
	public void refreshing() {
		// Index 0 goes to hot and 1 to current, while any other index falls to attention. The same
		// mapping is used by the forwarding methods below.
		switch (mViewPager.getCurrentItem()) {
			case 0:
				hotFragment.refreshing();
				break;
			case 1:
				currentFragment.refreshing();
				break;
			default:
				attentionFragment.refreshing();
				break;
		}
	}

	/** Ups the topic on the page on screen, after a login made for it. */
	public void activityOnUpItem(String topicId) {
		switch (mViewPager.getCurrentItem()) {
			case 0:
				hotFragment.activityOnUpItem(topicId);
				break;
			case 1:
				currentFragment.activityOnUpItem(topicId);
				break;
			default:
				attentionFragment.activityOnUpItem(topicId);
				break;
		}
	}

	/** After a login made to down a topic the pages reload, showing its state. */
	public void activityOnDownItem(String topicId) {
		// The topic id is not used here, since a reload of the visible page shows the new state.
		refreshing();
	}

	public void updateUpDownStatus(int pos) {
		switch (mViewPager.getCurrentItem()) {
			case 0:
				hotFragment.updateUpDownStatus(pos);
				break;
			case 1:
				currentFragment.updateUpDownStatus(pos);
				break;
			default:
				attentionFragment.updateUpDownStatus(pos);
				break;
		}
	}

	public void refreshTopicList(int pos) {
		switch (mViewPager.getCurrentItem()) {
			case 0:
				hotFragment.refreshTopicList(pos);
				break;
			case 1:
				currentFragment.refreshTopicList(pos);
				break;
			default:
				attentionFragment.refreshTopicList(pos);
				break;
		}
	}

	private void initViewPagerEvent() {
		mViewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// A swipe changes the page without a tab click, so the highlight is
						// updated here.
						selectedTab(position);
						umengReport(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int index) {
					}
				});
	}

	/**
	 * 按页面上报友盟统计
	 *
	 * @param position 页面
	 */
	private void umengReport(int position) {
		switch (position) {
			case 0:
				UmengEventReporter.reportSquareHot(getActivity());
				break;
			case 1:
				UmengEventReporter.reportSquareNow(getActivity());
				break;
			case 2:
				UmengEventReporter.reportSquareAttention(getActivity());
				break;
		}
	}

	private void initTabEvent() {
		mSquareTabHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab highlight is also set directly, alongside the page change.
				mViewPager.setCurrentItem(0);
				selectedTab(0);
			}
		});
		mSquareTabCurrent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
				selectedTab(1);
			}
		});
		mSquareTabAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
				selectedTab(2);
			}
		});
	}

	/**
	 * Exactly one tab gets the selected background and the other two are cleared. Positions
	 * outside 0 to 2 leave the backgrounds as they are.
	 */
	private void selectedTab(int pos) {
		switch (pos) {
			case 0:
				mSquareTabHot.setBackgroundResource(SnsResources.DrawableRes.square_tab_bg);
				mSquareTabCurrent.setBackgroundResource(SnsResources.DrawableRes.mc_transparent_bg);
				mSquareTabAttention.setBackgroundResource(SnsResources.DrawableRes.mc_transparent_bg);
				break;
			case 1:
				mSquareTabHot.setBackgroundResource(SnsResources.DrawableRes.mc_transparent_bg);
				mSquareTabCurrent.setBackgroundResource(SnsResources.DrawableRes.square_tab_bg);
				mSquareTabAttention.setBackgroundResource(SnsResources.DrawableRes.mc_transparent_bg);
				break;
			case 2:
				mSquareTabHot.setBackgroundResource(SnsResources.DrawableRes.mc_transparent_bg);
				mSquareTabCurrent.setBackgroundResource(SnsResources.DrawableRes.mc_transparent_bg);
				mSquareTabAttention.setBackgroundResource(SnsResources.DrawableRes.square_tab_bg);
				break;
		}
	}

	private void initTopicSendEvent() {
		mTopicSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "square_publish");
				if (AppServices.getInstance().getUserManager().isLogin()) {
					Intent intent = new Intent(getActivity(),
							com.evvenix.module.sns.topic.activity.TopicSendActivity.class);
					ActivityUtil.startActivityForResult(getActivity(), intent,
							200);
				} else {
					Bundle bundle = new Bundle();
					// The "from" value 805 matches the request code, so the login result comes
					// back to the 805 branch of onActivityResult.
					bundle.putInt(
							"from",
							805);
					AppServices
							.getInstance()
							.getSnsModule()
							.launchAltRouteForResult(getActivity(), 0, bundle,
									805);
				}
			}
		});
	}

	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		hotFragment = new SquareHotFragment();
		fragments.add(hotFragment);
		currentFragment = new SquareCurrentFragment();
		fragments.add(currentFragment);
		attentionFragment = new SquareAttentionFragment();
		fragments.add(attentionFragment);
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), fragments);
		// A limit of 3 covers both neighbours of any of the three pages, so the pager keeps every
		// page once it has been created. onNetworkChanged and onThemeChanged rely on this when
		// they call all three.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(pageListener);

		attentionFragment.setEventListener(new SquareAttentionFragment.LoadMoreListener() {
			@Override
			public void loadMore() {
				// When the attention page asks for more content, the view switches to the hot
				// page.
				mSquareTabHot.performClick();
			}
		});
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int index) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	};

	public void onNetworkChanged() {
		hotFragment.onNetworkChanged();
		currentFragment.onNetworkChanged();
		attentionFragment.onNetworkChanged();
	}

	public void onThemeChanged() {
		hotFragment.onThemeChanged();
		currentFragment.onThemeChanged();
		attentionFragment.onThemeChanged();

	}

	@Override
	public void refreshCurrentTab() {
		// Unlike refreshing, this checks the page against TabRefreshable instead of calling it
		// directly.
		Fragment currentFragment = getCurrentFragment();
		if (currentFragment != null && currentFragment instanceof TabRefreshable) {
			((TabRefreshable) currentFragment).refreshCurrentTab();
		}
	}

	private Fragment getCurrentFragment() {
		Fragment currentFragment = null;
		if (mViewPager != null && fragments != null) {
			int position = mViewPager.getCurrentItem();
			// The pager position is used directly as an index into the fragments list, which holds
			// the pages in tab order.
			currentFragment = fragments.get(position);
		}
		return currentFragment;
	}
}

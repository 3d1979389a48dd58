/*
 * Hosts the square screen: a title bar with search and publish buttons over a ViewPager that holds
 * one SquareFragment. pageListener keeps mCurrPage and the tab strip in step with the pager.
 * onActivityResult sends the results of the publish, login and detail screens to the
 * SquareFragment at mCurrPage, using each request code. Publishing needs a login: without one, the
 * external page opens with request 105, and its result opens the publisher if the user is then
 * logged in.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.ActivityUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.base.AppEngine;
import com.evvenix.base.FontGradientHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.ColumnHorizontalScrollView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 广场导航
 */
public class SquareTabFragment extends BaseFragment implements ApiResultListener {

	public static String TAG = "SquareTabFragment";
	private ViewAnimator mViewAnimator;
	//顶部导航
	private RelativeLayout mTabIndicator;
	//屏幕宽度
	private int mScreenWidth = 0;
	//导航菜单宽度
	private int mItemWidth = 0;
	
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;
	//页面数组
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	//当前频道位置
	private int mCurrPage = 0;
	
	private TopicDao mTopicDao = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView has to be assigned before initView and setUpHeader, which look up their views
		// through it.
		mView = inflater.inflate(R.layout.fragment_topic_layout, container, false);
		initView(mView);
		mViewAnimator = (ViewAnimator) mView.findViewById(R.id.view_animator);
		// The empty listener makes child 2 clickable, so taps on it are consumed instead of
		// reaching views underneath.
		mViewAnimator.getChildAt(2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		setUpHeader();
		return mView;
	}
	
	private void setUpHeader() {
		TextView title = (TextView) mView.findViewById(R.id.banner_title);
		title.setText(R.string.main_tab_square);
		FontGradientHelper.setFontGradient(title, FontGradientHelper.TYPE_TITLE);
		mView.findViewById(R.id.topic_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "square_search");
						ActivityUtil.startActivity(getActivity(),
								TopicSearchActivity.class);
					}
				});
		mView.findViewById(R.id.topic_send).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "square_publish");
						// Logged-in users go straight to the publisher with request 200. Others
						// get the external page with request 105 and "from"=105, and
						// onActivityResult case 105 reopens the publisher.
						if (AppEngine.getInstance().getUserInfoHelper()
								.isLogin()) {
							Intent intent = new Intent(getActivity(),
									TopicSendActivity.class);
							ActivityUtil.startActivityForResult(getActivity(),
											intent,
											200);
						} else {
							Bundle args = new Bundle();
							args.putInt("from",
									105);
							AppEngine.getInstance().getTopicHelper()
									.gotoExternalPageForResult(getActivity(),
											0, args,
											105);
						}
					}
				});
	}

	//页面聚集
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int postion) {
			// Records the page first so that later activity results go to the page now shown.
			mCurrPage = postion;
			selectTab(postion);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};

	private void initView(View view) {
		//获取屏幕宽度
		mScreenWidth = AndroidApiUtils.getWindowsWidth(getActivity());
		//设置频道宽度
		mItemWidth = mScreenWidth / 4;
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view
				.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) view
				.findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(pageListener);
		mTabIndicator = (RelativeLayout) view.findViewById(R.id.tabIndicator);
		// The tab indicator is hidden and is not shown again anywhere in this class.
		mTabIndicator.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here, where getActivity() is available. This fragment's own listener callbacks do
		// nothing.
		mTopicDao = new TopicDao(getActivity());
		mTopicDao.setListener(this);
		initFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SquareTabFragment");
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SquareTabFragment");
		MobclickAgent.onPause(getActivity());
	}
	
	public boolean isFirst(){
		// With the single page built in initFragment, isFirst and isEnd are both true.
		return mViewPager.getCurrentItem() == 0;
	}
	
	public boolean isEnd(){
		return mViewPager.getCurrentItem() == fragments.size() - 1;
	}
	
	/**
	 * 选择tab
	 */
	private void selectTab(int tab_postion) {
        // 滚动频道到指定位置
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Centres the chosen tab: on a 1080 px screen, a tab at left 600 and 200 wide scrolls
			// to 600+100-540 = 160.
			int l = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(l, 0);
		}
        // Clicks the tab view so that its own click handling runs as well as the scroll.
        mRadioGroup_content.getChildAt(tab_postion).performClick();
	}
	
	/**
	 * 初始化频道fragment
	 */
	private void initFragment() {
		fragments.clear();// 清空
		// One page, and the offscreen limit equals the page count, so that page is kept alive.
		int count = 1;
		for (int i = 0; i < count; i++) {
			SquareFragment squareFragment = new SquareFragment();
			fragments.add(squareFragment);
		}

		FragmentPagerAdapter mAdapetr = new FragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		mViewPager.setOffscreenPageLimit(count);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	@Override
	public void onSuccess(int requestCode, BaseBean baseBean) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			// Refreshes the current page only when the publisher returned data.
			if (data != null) {
				((SquareFragment)fragments.get(mCurrPage)).refreshing();
			}
			break;
		//去发表话题
		case 105:
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				Intent intent = new Intent(getActivity(),
						TopicSendActivity.class);
				ActivityUtil.startActivityForResult(getActivity(), intent,
						200);
			}
			break;
		// Codes 104 and 107 pass the returned "topicid" to up or down on the current page, and
		// only for logged-in users.
		case 104:
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				((SquareFragment)fragments.get(mCurrPage)).activityOnUpItem(data.getStringExtra("topicid"));
			}
			break;
		case 107:
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				((SquareFragment)fragments.get(mCurrPage)).activityOnDownItem(data.getStringExtra("topicid"));
			}
			break;
		case 201:
			// Result code 203 reloads the list for the returned pos. Any other result that has
			// data refreshes that row's like status, with pos defaulting to 0.
			if(resultCode == 203){
				int pos = data.getIntExtra("pos", 0);
				((SquareFragment)fragments.get(mCurrPage)).refreshTopicList(pos);
			}else{
				if(data != null){
					int pos = data.getIntExtra("pos", 0);
					if(fragments.size() > mCurrPage){
						((SquareFragment)fragments.get(mCurrPage)).updateUpDownStatus(pos);
					}
				}
			}
			
			break;
		}
	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onError(VolleyError error, int requestCode) {

	}
}

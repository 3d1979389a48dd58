/*
 * Shows a recommended topic list under a banner header of adverts, with pull-to-refresh and
 * paging. onCreate builds two DAOs that report back to this fragment, and onViewCreated adds the
 * header and list adapter before any request is sent. Responses arrive in onSuccess by request
 * code: 100 is a page of topics, 103 is the adverts and 104 is one topic's like count. Paging
 * relies on the inherited mLastId, where "0" asks for the first page and any other value is the id
 * of the last loaded topic. Page 0 loads when its view is created; other pages load when they
 * first become visible.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import com.evvenix.support.component.util.ActivityUtil;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.AdvertPagerAdapter;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 精选
 */
public class RecommendFragment extends AbstractListFragment implements
		ApiResultListener, RetryListener {
	public static final String TAG = "RecommendFragment";
	/**
	 * Compared with TopicBean.getType in gotoDetailPage, where only TYPE_NEWS opens the news
	 * detail screen and every other type opens the topic detail screen.
	 */
	public static final String TYPE_TOPIC = "1";//话题
	public static final String TYPE_NEWS = "2";//资讯
	public static final String TYPE_NOTICE = "3";//公告
	/**
	 * Default value sent as params[tagId]; onCreate overwrites it from the "id" argument, which
	 * Bundle returns as null when that key is absent.
	 */
	public static final String TAG_ALL = "0";//精选"所有"
	/**
	 * Null until the first topic page arrives; that first response becomes this object, and later
	 * pages are merged into its data list.
	 */
	private TopicListBean mTopicListBean = null;
	private TopicDao mTopicDao = null;
	private GameDao mGameDao;
	private AdvertDataBean mAdvertListDataBean;
	private RecommendListAdapter mRecommendListAdapter = null;
	private String mTag = TAG_ALL;
	/**
	 * Page index from the "pos" argument; only page 0 loads in onViewCreated, the rest wait for
	 * setUserVisibleHint.
	 */
	private int mPos;
	/**
	 * Row index set by updateUpDownStatus, so that the 104 response knows which row to update.
	 */
	private int mCurrPos = 0;

	private View mHeaderView;

	private AdvertPagerAdapter mImagePagerAdapter; // banner

	/**
	 * Kept as a single instance that setAdvertAdapter clears and refills; its size also sets the
	 * number of dots and decides whether onPause and onResume touch auto-scroll.
	 */
	private ArrayList<AdvertBean> mAdvertBeans = new ArrayList<AdvertBean>();

	private AutoScrollViewPager viewPager;

	private LinearLayout mOvalLayout;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The header is added before buildListAdapter sets the adapter, because older Android
		// ListView versions reject headers added after an adapter.
		getListView().addHeaderView(mHeaderView);
		mPullRefreshListView.setRetryListener(this);
		buildListAdapter();
		// Only the first page loads here, reading from cache; the other pages load when
		// setUserVisibleHint reports them visible.
		if (mPos == 0) {
			initAdvertList(true);
			initTopicList(mLastId, mTag, true);
		}
	}

	/**
	 * Request code 100 sends the reply to onSuccess case 100, which clears the old rows only when
	 * lastId is "0".
	 */
	private void initTopicList(String lastId, String tag, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[tagId]", tag);
		params.put("params[lastId]", lastId);
		mTopicDao.getRecommendList(params, 100, isUseCache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header is inflated here because onViewCreated adds it to the list right after this
		// method returns.
		mHeaderView = inflater.inflate(R.layout.topic_advert_header_layout,
				null);
		viewPager = (AutoScrollViewPager) mHeaderView
				.findViewById(R.id.viewpager);
		mOvalLayout = (LinearLayout) mHeaderView.findViewById(R.id.vb);
		ImageView delAdv =  (ImageView) mHeaderView.findViewById(R.id.del_adv);
		// 隐藏banner栏目
		delAdv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the whole header row, dots included, not just the pager.
				mHeaderView.setVisibility(View.GONE);
			}
		});
		mImagePagerAdapter = new AdvertPagerAdapter(getActivity(), mAdvertBeans);
		// Looping stays off while the advert list is empty; setAdvertAdapter switches it on once
		// adverts arrive.
		mImagePagerAdapter.setInfiniteLoop(false);
		viewPager.setAdapter(mImagePagerAdapter);
		mImagePagerAdapter.notifyDataSetChanged();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void buildListAdapter() {
		mRecommendListAdapter = new RecommendListAdapter(getActivity());
		mPullRefreshListView.setAdapter(mRecommendListAdapter);
	}

	/**
	 * 取焦点图
	 * 
	 * @param isUseCache
	 */
	private void initAdvertList(boolean isUseCache) {
		// Request code 103 sends the reply to the banner branch of onSuccess.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[position]", "topic_top");
		mGameDao.getHeroAdvertList(params, 103, isUseCache);
	}

	@Override
	protected void initTitle(View view) {
	}

	@Override
	protected void loadNewMsg() {
		// On pull-to-refresh the cursor goes back to "0" and the cache is skipped, so the reply
		// replaces the current rows.
		mLastId = "0";
		initAdvertList(false);
		initTopicList(mLastId, mTag, false);
	}

	@Override
	protected void loadOldMsg() {
		// Does nothing before the first page arrives. Otherwise the id of the last loaded topic
		// becomes the cursor: with 20 rows, item 19's id is sent.
		if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
			mPullRefreshListView.showLoadingMore();
			mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1)
					.getId();
			initTopicList(mLastId, mTag, false);
		}
	}

	@Override
	protected void listViewItemClick(AdapterView parent, View view, int position,
			long id) {
		gotoDetailPage(position);
	}

	@Override
	public TopicListBean getList() {
		return mTopicListBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mTopicDao = new TopicDao(getActivity());
		mTopicDao.setListener(this);
		mGameDao = new GameDao(getActivity());
		mGameDao.setListener(this);
		Bundle args = getArguments();
		if (args != null) {
			mPos = args.getInt("pos");
			mTag = args.getString("id");
		}
	}

	@Override
	public void onSuccess(int requestCode, BaseBean baseBean) {
		if (baseBean != null) {
			switch (requestCode) {
			// 话题列表
			case 100: {
				// After any topic reply the spinner stops and only pull-from-start stays enabled;
				// more rows are loaded through the list footer.
				mPullRefreshListView.onRefreshComplete();
				mRecommendListAdapter.setIsShowEmptyView(true);
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				// The first reply becomes the backing bean, and its data list is handed to the
				// adapter directly.
				if (mTopicListBean == null) {
					mTopicListBean = (TopicListBean) baseBean;
					mRecommendListAdapter.setDataList(mTopicListBean.getData());
					mPullRefreshListView.resetLoadMore();
				} else {
					TopicListBean tmpList = (TopicListBean) baseBean;
					// A cursor of "0" means a refresh, so the old rows are cleared before the new
					// page is merged.
					if ("0".equals(mLastId)) {
						mTopicListBean.getData().clear();
					}
					// An empty reply to a next-page request shows the no-more footer; an empty
					// refresh only resets the footer.
					if (tmpList.getData().isEmpty()) {
						if (!"0".equals(mLastId)) {
							mPullRefreshListView.showNoMoreData();
						}else{
							//已经没有更多内容
							mPullRefreshListView.resetLoadMore();
						}
					} else {
						// A page shorter than list_size is the last one. For example, 12 rows
						// against a list_size of 20 shows no-more, and the 12 rows are still
						// appended.
						if (tmpList.getData().size() < tmpList.getList_size()) {
							mPullRefreshListView.showNoMoreData();
						}
						mTopicListBean.getData().addAll(tmpList.getData());
					}
					mRecommendListAdapter.notifyDataSetChanged();
				}
				break;
			}
			//焦点图
			case 103:
				// An empty advert list hides the pager and dots; a non-empty one refills the
				// banner and starts rotation.
				mAdvertListDataBean = (AdvertDataBean) baseBean;
				if (mAdvertListDataBean == null || mAdvertListDataBean.getData().getList().isEmpty()) {
					viewPager.setVisibility(View.GONE);
					mOvalLayout.setVisibility(View.GONE);
				} else {
					setAdvertAdapter();
					viewPager.setVisibility(View.VISIBLE);
					mOvalLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 104:
				//更新赞数
				TopicActionBean topicActionBean = (TopicActionBean) baseBean;
				try {
					// good_count comes as a string. A parse failure is caught and logged, and the
					// row is left as it was.
					int upCount = Integer.parseInt(topicActionBean.getData().getGood_count());
					updateActionsToItem(mCurrPos, topicActionBean.getData().had_good(), upCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onStart(int requestCode) {
		switch (requestCode) {
		case 100:
			// The full loading view appears only before the first page; later loads use the pull
			// or footer indicators.
			if (mTopicListBean == null) {
				mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
			}
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		switch (requestCode) {
		// Only topic-list failures show retry views; advert and like-count failures change nothing
		// here.
		case 100:
			mPullRefreshListView.showRetryView(this.mRetryView, this, mLastId);
			mPullRefreshListView.showLoadFailFooterView();
			break;
		}
	}

	/**
	 * 刷新UP状态
	 * 
	 * @param position
	 */
	private void updateActionsToItem(int position, boolean isUp, int upCount) {
		// position is a data index. Subtracting the header count turns ListView positions into
		// data indices: with 1 header and rows 3–8 visible, indices 2–7 are on screen, and index 5
		// is child 3.
		if (position < getList().getData().size()) {
			TopicBean topic = getList().getData().get(position);
			if (topic != null) {
				int firstVisiblePosition = getListView()
						.getFirstVisiblePosition()
						- getListView().getHeaderViewsCount();
				int lastVisiblePosition = getListView()
						.getLastVisiblePosition()
						- getListView().getHeaderViewsCount();
				// The stored count is always changed. Only a row currently on screen gets its label changed.
				topic.setGood_count(String.valueOf(upCount));
				if (position >= firstVisiblePosition
						&& position <= lastVisiblePosition) {
					View view = getListView().getChildAt(
							position - firstVisiblePosition);
					TextView upView = (TextView) view
							.findViewById(R.id.up_count);
					// A count of zero or less hides the label instead of showing "赞 0".
					if (upCount > 0) {
						upView.setVisibility(View.VISIBLE);
						upView.setText("赞 " + String.valueOf(upCount));
					} else {
						upView.setVisibility(View.GONE);
					}

				}
			}
		}
	}

	/**
	 * 设置焦点图内容
	 */
	private void setAdvertAdapter() {
		// Refills the shared advert list, turns on looping, rebuilds one dot per advert and starts
		// rotation every 2500 ms.
		if (mAdvertBeans != null)
			mAdvertBeans.clear();
		mAdvertBeans.addAll(mAdvertListDataBean.getData().getList());
		mImagePagerAdapter.setInfiniteLoop(true); // 轮播
		mImagePagerAdapter.notifyDataSetChanged();
		setOvalLayout(mOvalLayout, 
				R.layout.news_advert_point, 
				R.id.ad_item_v,
				R.drawable.news_advert_dot_p, 
				R.drawable.news_advert_dot_d);
		viewPager.setInterval(2500);
		viewPager.startAutoScroll();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
//		自动刷新
		if (isVisibleToUser) {
			// On first show, or when the list is empty, pages other than 0 load adverts from cache
			// and topics from the server, starting at "0".
			if ((mTopicListBean == null || mTopicListBean.getData().size() == 0)
					&& mTag != null && mPos != 0) {
				mLastId = "0";
				initAdvertList(true);
				initTopicList(mLastId, mTag, false);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Finds the topic's index by id and sends an up action with request code 102; nothing is sent
	 * if the id is not among the loaded rows.
	 */
	public void activityOnUpItem(String topicid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[target_type]", "0");
		params.put("params[target_id]", topicid);
		params.put("params[action]", "0");
		int pos = -1;
		for (int i = 0; i < mTopicListBean.getData().size(); i++) {
			if (topicid.equals(mTopicListBean.getData().get(i).getId())) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			mTopicDao.upTopic(params, 102,
					pos, 0);
		}
	}
	public void refreshing() {
		// Guards against being called before the pull-to-refresh view exists.
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing(true);
		}
	}

	public void updateUpDownStatus(int pos) {
		// Bounds-checks pos, stores it in mCurrPos, then fetches that topic's actions without
		// cache under code 104.
		if(getList() != null && getList().getData() != null && getList().getData().size() > pos){
			mCurrPos = pos;
			String topicId = getList().getData().get(pos).getId();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[topicId]", topicId);
			mTopicDao.fetchTopicActions(params, 104, false, true);
		}
	}
	
	private void gotoDetailPage(int pos){
		MobclickAgent.onEvent(getActivity(), "recommend_item");
		// Opens the detail screen with request code 201, passing the topic id and row index.
		TopicBean bean = getList().getData().get(pos);
		if(bean != null){
			if(bean.getType().equals(TYPE_NEWS)){
				//新闻详情
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("topic_id", bean.getId());
				intent.putExtra("pos", pos);
				ActivityUtil.startActivityForResult(getActivity(), intent,
						201);
			}else{
				//精选话题详情
				Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
				intent.putExtra("topic_id", bean.getId());
				intent.putExtra("pos", pos);
				ActivityUtil.startActivityForResult(getActivity(), intent,
						201);
			}
			// Marks the topic id in the adapter; the redraw is posted 500 ms later on the list's
			// message queue.
			mRecommendListAdapter.addTopicStatus(getList().getData().get(pos).getId());
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRecommendListAdapter.notifyDataSetChanged();
				}
			}, 500);
		}
		
	}

	@Override
	public void onRequestRetry() {
		// Full retry: starts again from the first page.
		mLastId = "0";
		mPullRefreshListView.showLoadingMore();
		initTopicList(mLastId, mTag, false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// Load-more retry recomputes the cursor from the last row, and falls back to "0" when
		// nothing is loaded.
		if (mTopicListBean == null || mTopicListBean.getSize() == 0) {
			mLastId = "0";
		} else {
			mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1)
					.getId();
		}
		mPullRefreshListView.showLoadingMore();
		initTopicList(mLastId, mTag, false);
	}
	
	/**
	 * Builds one dot per advert with the first one focused, then installs a page listener. Because
	 * looping makes pager positions run past the list size, the listener maps each position with
	 * modulo: with 3 adverts, position 7 lights dot 1.
	 */
	private void setOvalLayout(final LinearLayout ovalLayout,
			int ovalLayoutId, final int ovalLayoutItemId, final int focusedId,
			final int normalId) {
		ovalLayout.removeAllViewsInLayout();
		if (ovalLayout != null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for (int i = 0; i < mAdvertBeans.size(); i++) {
				ovalLayout.addView(inflater.inflate(ovalLayoutId, null));
			}
			if (mAdvertBeans.size() > 0) {
				ovalLayout.getChildAt(0)
				.findViewById(ovalLayoutItemId).setBackgroundResource(
						focusedId);
			}
		}
		// 绑定一个匿名监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at 0 to match the dot focused above; each call installs a new listener, so
			// these indices reset.
			int oldIndex = 0;
			int curIndex = 0;

			// 当滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// 当前页面被滑动时调用
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// 当新的页面被选中时调用
			@Override
			public void onPageSelected(int position) {
				int size = mAdvertBeans.size();
				if (size != 0) {
					curIndex = position % size;
					// 更换背景
					ovalLayout.getChildAt(oldIndex)
							.findViewById(ovalLayoutItemId)
							.setBackgroundResource(normalId);
					ovalLayout.getChildAt(curIndex)
							.findViewById(ovalLayoutItemId)
							.setBackgroundResource(focusedId);
					oldIndex = curIndex;
				}
			}
		});
	}
	
	/**
	 * 停止自动滚动
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-scroll only when adverts exist, which is the same condition under which
		// setAdvertAdapter started it.
		if (viewPager != null && mAdvertBeans.size() > 0) {
			viewPager.stopAutoScroll();
		}
	}

	/**
	 * 启动自动滚动
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (viewPager != null && mAdvertBeans.size() > 0) {
			viewPager.startAutoScroll();
		}
	}
	
}

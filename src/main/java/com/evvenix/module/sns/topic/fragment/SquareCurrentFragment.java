/*
 * Shows the "current" square feed as a pull-to-refresh list that pages through the server by a
 * sort cursor. Requests go out through TopicDao under numeric codes, and the answers come back to
 * onStart, onSuccess and onError, which branch on that code. Code 100 loads a list page, 104
 * fetches one item's up/down counts and 10024 updates one item. mFetchingList lets only one list
 * request run at a time, and mLastId holds the cursor. mTopicListBean ends up holding every loaded
 * item, so later paging and position lookups read from it.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.widget.RefreshButton;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.TabRefreshable;

import java.util.HashMap;
import java.util.List;

public class SquareCurrentFragment extends
		AbstractListFragment<FeedsListBean> implements
		FeedsListHelper.FeedsProvider, ApiResultListener,
		RetryListener, TabRefreshable {

	public static final String TAG = "SquareCurrentFragment";
	private FeedsListBean mTopicListBean = null;
	private TopicDao mTopicDao = null;
	private FeedsListAdapter mTopicListAdapter = null;
	private FeedsListHelper mFeedsListHelper;
	private TextView mNoNetwork;
	private int mCurrPos = 0;
	protected RefreshButton mRefreshButton;
	private boolean mFetchingList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mTopicDao = new TopicDao(getActivity());
		// Registering this fragment as the listener is what routes every TopicDao result into
		// onStart, onSuccess and onError below.
		mTopicDao.setListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		mView = inflater.inflate(SnsResources.LayoutIds.fragment_hot_square, container,
				false);
		mNoNetwork = (TextView) mView
				.findViewById(SnsResources.IdRes.noNetwork);
		mLoadingView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutIds.global_empty_loading, null);
		mRetryView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutIds.global_retry_loading, null);
		mRefreshButton = (RefreshButton) mView.findViewById(SnsResources.IdRes.list_refresh_btn);
		buildLayout(mView);

		// init comes last because it configures mNoNetwork, mRefreshButton and the list, which are
		// set up above.
		init();
		return mView;
	}

	public void onNetworkChanged() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			mNoNetwork.setVisibility(View.GONE);
		} else {
			mNoNetwork.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		onNetworkChanged();
		mPullRefreshListView
				.setRetryListener(this);
		int viewWidth = (int) (AndroidApiUtils.getScreenWidth(getActivity()) / 2.55);
		mFeedsListHelper = new FeedsListHelper(getActivity(), this, mTopicDao);
		mTopicListAdapter = new FeedsListAdapter(getActivity(), mFeedsListHelper);

		mPullRefreshListView.setAdapter(mTopicListAdapter);

		// Tapping the floating button starts the list's own pull-to-refresh rather than sending a
		// request directly.
		mRefreshButton.init(getActivity(), new RefreshButton.OnButtonClickListener() {
			@Override
			public void onButtonClick(View v) {
				mPullRefreshListView.setRefreshing(true);
			}
		});

		mPullRefreshListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
													 int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
										 int firstVisibleItem, int visibleItemCount,
										 int totalItemCount) {
						// Scroll events are forwarded so the refresh button can react to the
						// list's position.
						mRefreshButton.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				});

		// Only this first load passes isCache as true; every later call passes false.
		initTopicList(mLastId, true);
	}

	/**
	 * Every call sends the same fixed filters and varies only the sort cursor. The mFetchingList
	 * guard drops a call while a list request is still open. The flag is cleared again by the
	 * null-bean branch and case 100 of onSuccess, and by case 100 of onError.
	 */
	private void initTopicList(String sortId, boolean isCache) {
		if (!mFetchingList) {
			mFetchingList = true;
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("params[dynamicTopicId]", "0");
			mParams.put("params[gender]", "0");
			mParams.put("params[serviceAreaId]", "0");
			mParams.put("params[sort]", sortId);
			mTopicDao.getSquareListCurrent(mParams, 100,
					isCache);
		}
	}

	@Override
	protected void loadNewMsg() {
		if (mFetchingList) {
			return;
		}
		// A cursor of "0" makes onSuccess replace the adapter's rows instead of appending to them.
		mLastId = "0";
		initTopicList(mLastId, false);
	}

	@Override
	protected void loadOldMsg() {
		if (!mFetchingList && mTopicListBean != null && mTopicListBean.getSize() > 0) {
			mPullRefreshListView.resetLoadMore();
			// The cursor for the next page is the sort value of the last loaded item. After a page
			// of 20, for example, it is taken from item 19.
			mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1)
					.getSort();
			initTopicList(mLastId, false);
		}

	}

	@Override
	protected void listViewItemClick(AdapterView arg0, View arg1, int arg2,
									 long arg3) {
	}

	@Override
	public FeedsListBean getList() {
		return mTopicListBean;
	}

	@Override
	public List<FeedsBean> getFeeds() {
		return mTopicListBean.getData();
	}

	@Override
	public void onSuccess(int what, BaseBean bean) {

		// A result can arrive after the fragment has been detached, and touching its views then
		// would fail.
		if (!isAdded()) {
			return;
		}

		// A null result still ends the fetch, so that later refreshes are not blocked by the
		// guard.
		if (null == bean) {
			mFetchingList = false;
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.resetLoadMore();
			return;
		}
		switch (what) {
			case 100: {
				try {
					mFetchingList = false;
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(
							getActivity(), SnsResources.DrawableRes.empty_icon__4, getString(SnsResources.StringRes.feed_empty)));
					// Pulling from the start is the only mode set here, so loading older items
					// goes through loadOldMsg rather than a pull from the end.
					mPullRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					List<FeedsBean> data = ((FeedsListBean) bean).getData();
					//如果是下拉刷新缓存
					mTopicListBean = (FeedsListBean) bean;
					// With cursor "0" the page replaces the rows. Otherwise it is appended, or an
					// empty page ends paging.
					if ("0".equals(mLastId) || mTopicListBean == null) {
						mTopicListAdapter.setDataList(data);
						mPullRefreshListView.resetLoadMore();
					} else {
						if (data.isEmpty()) {
							// 到底了
							mPullRefreshListView.showNoMoreData();
						} else {
							// 上拉刷新
							mTopicListAdapter.addDataList(data);
						}
						//更新缓存
						mTopicListBean.getData().clear();
						// The bean's data is replaced with the adapter's full list. After two
						// pages of 20, mTopicListBean therefore holds all 40 items, and the next
						// cursor comes from item 39.
						mTopicListBean.getData().addAll(mTopicListAdapter.getList());
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				break;
			}
			case 104: {
				try {
					TopicActionBean actionBean = (TopicActionBean) bean;
					// mCurrPos was set by updateUpDownStatus when it sent this request, and it
					// picks which row receives the counts.
					updateActionsToItem(mCurrPos, actionBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 10024:
				try {
					updateListViewItem(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onStart(int what) {
		switch (what) {
			case 100: {
				// The full loading view appears only before the first list arrives, so refreshing
				// an existing list keeps its rows on screen.
				if (null == mTopicListBean) {
					mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onError(VolleyError error, int what) {

		// Only list failures show the retry view and clear the fetch flag.
		switch (what) {
			case 100: {
				mFetchingList = false;
				mPullRefreshListView.onRefreshComplete();
				// The retry view calls back into onRequestRetry or onRequestLoadMoreRetry on this
				// fragment.
				mPullRefreshListView.showRetryView(mRetryView, SquareCurrentFragment.this, mLastId);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 804:

				// 804 and 805 come back from a login screen, so their actions go ahead only if the
				// login succeeded.
				if (AppServices.getInstance().getUserManager().isLogin()) {
					activityOnUpItem(data.getStringExtra("topicid"));
				}

				break;
			case 805:

				if (AppServices.getInstance().getUserManager().isLogin()) {
					Intent intent = new Intent(
							getActivity(),
							com.evvenix.module.sns.topic.activity.TopicSendActivity.class);
					// The posting screen's result returns as 200, which triggers a refresh below
					// when it carries data.
					ActivityUtil.startActivityForResult(getActivity(), intent,
							200);
				}
				break;
			case 200:
				if (null != data) {
					refreshing();
				}
				break;
			case 201:
				// Result 203 removes the item at the returned position. Any other result with data
				// refetches that item's up/down counts.
				if (resultCode == 203) {
					refreshTopicList(data.getIntExtra("pos", 0));
					break;
				}
				if (null != data) {
					updateUpDownStatus(data.getIntExtra("pos", 0));
				}
				break;
			case 9001:
				if (mPullRefreshListView != null && mTopicListAdapter != null) {
					mTopicListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	// 更新列表项并刷新缓存
	private void updateListViewItem(BaseBean bean) {
		mFeedsListHelper.updateListViewItem(bean);
		mTopicListAdapter.notifyDataSetChanged();
		// The cache is updated with cursor "0", the same cursor used for the first page.
		updateTopicCache("0");
	}

	/**
	 * 更新话题点赞,踩数
	 */
	private void updateActionsToItem(int pos, TopicActionBean bean) {
		mFeedsListHelper.updateActionsToItem(pos, bean);
		mTopicListAdapter.notifyDataSetChanged();
	}

	public void activityOnUpItem(String topicid) {
		mFeedsListHelper.activityOnUpItem(topicid);
	}

	public void refreshing() {
		if (mPullRefreshListView != null)
			mPullRefreshListView.setRefreshing(true);
	}

	public void updateUpDownStatus(int pos) {
		// The position is checked against the accumulated list, so a stale or out-of-range
		// position does nothing.
		if (getList() == null || getList().getData() == null
				|| getList().getData().size() <= pos) {
			return;
		}
		mCurrPos = pos;
		FeedsBean topicItem = getList().getData().get(pos);
		String tId = topicItem.getId();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("params[topicId]", tId);
		// Code 104 routes the answer to the case 104 branch of onSuccess.
		mTopicDao.fetchTopicActions(param, 104,
				false, true);
	}

	/**
	 * 更新缓存数据
	 */
	private void updateTopicCache(String sort) {
		// These are the same filter values initTopicList sends, so the cache update addresses the
		// same list query.
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("params[dynamicTopicId]", "0");
		mParams.put("params[gender]", "0");
		mParams.put("params[serviceAreaId]", "0");
		mParams.put("params[sort]", sort);
		mTopicDao.updateFeedsCache(mParams);
	}

	public void refreshTopicList(int pos) {
		// The item is removed from the list held by mTopicListBean, and the adapter is then told
		// to redraw.
		getList().getData().remove(pos);
		if (mTopicListAdapter != null)
			mTopicListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestRetry() {
		// A failed list retry always restarts from the first page.
		mLastId = "0";
		mPullRefreshListView.resetLoadMore();
		initTopicList(mLastId, false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// A failed load-more resumes from the last loaded item, or from the first page when
		// nothing is loaded yet.
		if (mTopicListBean == null || mTopicListBean.getSize() == 0) {
			mLastId = "0";
		} else {
			mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
		}
		mPullRefreshListView.resetLoadMore();
		initTopicList(mLastId, false);
	}

	public void onThemeChanged() {
		TypedValue value = new TypedValue();

		// Theme colours are re-read from attributes and applied again, and the adapter is notified
		// so its rows pick them up.
		ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_3, value,
				mView.findViewById(SnsResources.IdRes.square_view_fl));
		ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_4, value, mNoNetwork);

		if (mTopicListAdapter != null) {
			mTopicListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshCurrentTab() {
		refreshing();
	}
}

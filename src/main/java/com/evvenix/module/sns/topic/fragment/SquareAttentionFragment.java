/*
 * Shows a pull-to-refresh feed list filled either by an attention request (task id 100) or a
 * recommend request (task id 101), both sent through TopicDao with the same fixed params plus a
 * sort cursor. curListType picks the source: -1 chooses by login state, 0 is attention and 1 is
 * recommend. Results arrive in onSuccess. There an empty first-page attention result chains a
 * first-page recommend fetch shown under a tips header, while later pages append to the adapter.
 * mFetchingList keeps one list request running at a time, and mRefreshPending holds a pull-down
 * refresh until it ends. Task ids 104, 10024 and 10025 update single items through
 * FeedsListHelper, and activity results or a login change seen in onResume trigger a refresh.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.widget.RefreshButton;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.TabRefreshable;

import java.util.HashMap;
import java.util.List;

public class SquareAttentionFragment extends AbstractListFragment<FeedsListBean> implements FeedsListHelper.FeedsProvider, ApiResultListener, RetryListener, TabRefreshable {
	public static final String TAG = "SquareAttentionFragment";
	/**
	 * Last list result. After a later page its data is rebuilt to the adapter's full list.
	 * getFeeds reads it without a null check, so it needs a successful list result first.
	 */
	private FeedsListBean mTopicListBean = null;
	private TopicDao mTopicDao = null;
	private UserUgcDao mUserUgcDao = null;
	private FeedsListAdapter mTopicListAdapter = null;
	/**
	 * Row chosen by updateUpDownStatus; the task 104 result is applied to this position when it
	 * arrives.
	 */
	private int mCurrPos = 0;

	/**
	 * Only one list request at a time. While it is true, new attention or recommend fetches are
	 * dropped, except a pull-down refresh, which waits in mRefreshPending. It is cleared by
	 * onError, by a null result and by a task 100 or 101 result.
	 */
	private boolean mFetchingList = false;

	/**
	 * Set by loadNewMsg while a list request runs, and consumed by runPendingRefresh.
	 */
	private boolean mRefreshPending = false;
	

	protected RefreshButton mRefreshButton;
	
	/**
	 * Login state seen when the view was built; onResume compares it with the current state to
	 * decide on a refresh.
	 */
	private boolean orgLoginState;
	
	private View mHeaderView = null;

	private View mMoreFooterView = null;
	private LoadMoreListener eventListener;

	/**
	 * -1 means choose by login state, 0 means attention and 1 means recommend. It is set from the
	 * task id of each result and reset to -1 by loadNewMsg.
	 */
	private int curListType = -1;
	/**
	 * is_attention of an empty first-page attention result; addTipsHeader uses it to pick the tip
	 * text for the recommend list that follows.
	 */
	private int isAttention;
	
	private FeedsListHelper mFeedsListHelper;
	
	private TextView mNoNetwork;

	/**
	 * Called when the find-more footer, shown after an empty later recommend page, is clicked.
	 */
	public interface LoadMoreListener {
		public void loadMore();
	}

	public void setEventListener(LoadMoreListener responder) {
		this.eventListener = responder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mTopicDao = new TopicDao(getActivity());
		mTopicDao.setListener(this);
		mUserUgcDao = new UserUgcDao(getActivity());
		mUserUgcDao.setListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(SnsResources.LayoutIds.fragment_hot_square, container, false);
		mNoNetwork = (TextView)mView.findViewById(SnsResources.IdRes.noNetwork);
		mLoadingView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutIds.global_empty_loading, null);
		mRetryView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutIds.global_retry_loading, null);

		// 按钮
		mRefreshButton = (RefreshButton) mView.findViewById(SnsResources.IdRes.list_refresh_btn);

		buildLayout(mView);
		init();
		// Only this first request passes emptyDisplay true; every later list request passes false.
		initTopicList(mLastId, true);
		orgLoginState = AppServices.getInstance().getUserManager().isLogin();
		return mView;
	}

	/**
	 * Removes the previous header first, so at most one is attached. Logged out, the empty view is
	 * cleared and the login button stays visible; it launches a route with request code 801, whose
	 * result refreshes the list. Logged in with listType 1, the tip is square_no_attention_2 when
	 * attentionFlag is 1 and square_no_attention_1 otherwise, and the login button is hidden.
	 */
	private void addTipsHeader(final int listType, final int attentionFlag) {
		if(!AppServices.getInstance().getUserManager().isLogin()){
			mPullRefreshListView.setEmptyView(null);
		}
		removeTipsHeader();
		mHeaderView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutIds.squery_attention_header, getListView(), false);
		getListView().addHeaderView(mHeaderView);

		mHeaderView.findViewById(SnsResources.IdRes.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppServices.getInstance().getSnsModule().launchAltRouteForResult(SquareAttentionFragment.this.getActivity(), 0, null, 801);
			}
		});
		ImageView imageView = (ImageView) mHeaderView.findViewById(SnsResources.IdRes.image);
		TextView tipsView = (TextView) mHeaderView.findViewById(SnsResources.IdRes.tips);
		TextView loginView = (TextView) mHeaderView.findViewById(SnsResources.IdRes.login);

		if (AppServices.getInstance().getUserManager().isLogin() && 1 == listType) {
			imageView.setImageResource(SnsResources.DrawableRes.square_no_attention);
			if (1 == attentionFlag) {
				tipsView.setText(getActivity().getResources().getString(SnsResources.StringRes.square_no_attention_2));
			} else {
				tipsView.setText(getActivity().getResources().getString(SnsResources.StringRes.square_no_attention_1));
			}
			loginView.setVisibility(View.GONE);
		} 
	}

	private void addMoreFooterView() {
		removeMoreFooterView();
		mMoreFooterView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutIds.squery_attention_find_more_footer, getListView(),
				false);
		getListView().addFooterView(mMoreFooterView);
		mMoreFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != eventListener) {
					eventListener.loadMore();
				}
			}
		});

	}

	/**
	 * Resets the load-more state even when no footer is attached.
	 */
	private void removeMoreFooterView() {
		mPullRefreshListView.resetLoadMore();
		if (mMoreFooterView != null) {
			getListView().removeFooterView(mMoreFooterView);
		}
	}

	private void removeTipsHeader() {
		if (mHeaderView != null) {
			getListView().removeHeaderView(mHeaderView);
		}
	}

	// 增加网络判断
	public void onNetworkChanged() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			mNoNetwork.setVisibility(View.GONE);
		} else {
			mNoNetwork.setVisibility(View.VISIBLE);
		}
	}
	

	private void init() {
		onNetworkChanged();
		// The helper must exist before the adapter, which takes it in its constructor.
		mPullRefreshListView.setRetryListener(this);
		mFeedsListHelper = new FeedsListHelper(getActivity(), this, mTopicDao, mUserUgcDao);
		mTopicListAdapter = new FeedsListAdapter(getActivity(), mFeedsListHelper);
		mPullRefreshListView.setAdapter(mTopicListAdapter);
		mRefreshButton.init(getActivity(), new RefreshButton.OnButtonClickListener() {
			@Override
			public void onButtonClick(View v) {
				mPullRefreshListView.setRefreshing(true);
			}
		});
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mRefreshButton.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	/**
	 * Example: with curListType -1 and a logged-in user the attention list is fetched; with
	 * curListType 1 the recommend list is fetched regardless of login. Any other value sends
	 * nothing.
	 */
	private void initTopicList(String sort, boolean emptyDisplay) {
		if (-1 == curListType) {
			if (AppServices.getInstance().getUserManager().isLogin()) {
				fetchSquareListAttention(sort, emptyDisplay);
			} else {
				fetchSquareListRecommend(sort, emptyDisplay);
			}
		} else if (curListType == 0) {
			fetchSquareListAttention(sort, emptyDisplay);
		} else if (1 == curListType) {
			fetchSquareListRecommend(sort, emptyDisplay);
		}

	}

	private void fetchSquareListAttention(String sort, boolean emptyDisplay) {
		// Silently dropped while another list request is in flight; a pull-down refresh made
		// during load-more runs once that request ends.
		if (!mFetchingList) {
			mFetchingList = true;
			HashMap<String, String> hm_params = new HashMap<String, String>();
			hm_params.put("params[dynamicTopicId]", "0");
			hm_params.put("params[gender]", "0");
			hm_params.put("params[serviceAreaId]", "0");
			// sort is the paging cursor: "0" asks for the first page, otherwise the sort value of
			// the last item shown.
			hm_params.put("params[sort]", sort);
			mTopicDao.getSquareListAttention(hm_params, 100, emptyDisplay);
		}

	}

	private void fetchSquareListRecommend(String sort, boolean emptyDisplay) {
		if (!mFetchingList) {
			mFetchingList = true;
			HashMap<String, String> hm_params = new HashMap<String, String>();
			hm_params.put("params[dynamicTopicId]", "0");
			hm_params.put("params[gender]", "0");
			hm_params.put("params[serviceAreaId]", "0");
			hm_params.put("params[sort]", sort);
			mTopicDao.getSquareListRecommend(hm_params, 101, emptyDisplay);
		}

	}

	/**
	 * Resets the cursor to "0" and curListType to -1, so the source is chosen again by login
	 * state, and clears the footer and header before the first-page fetch.
	 */
	@Override
	protected void loadNewMsg() {
		if (mFetchingList) {
			mRefreshPending = true;
			return;
		}
		mLastId = "0";
		curListType = -1;
		removeMoreFooterView();
		removeTipsHeader();
		initTopicList(mLastId, false);
	}

	/**
	 * Returns true when it started a refresh. Callers clear mFetchingList first, so the loadNewMsg
	 * here is not deferred again.
	 */
	private boolean runPendingRefresh() {
		if (!mRefreshPending) {
			return false;
		}
		mRefreshPending = false;
		loadNewMsg();
		return true;
	}

	@Override
	protected void loadOldMsg() {
		if (mTopicListBean != null) {
			if (mTopicListBean.getSize() > 0) {
				mPullRefreshListView.showLoadingMore();
				// Example: if the shown items have sort values "a", "b" and "c", the next page is
				// requested with sort "c" from the same source as curListType.
				mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
				initTopicList(mLastId, false);
			}
		}

	}

	@Override
	protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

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
	public void onSuccess(int taskId, BaseBean result) {
		// Results are ignored entirely once the fragment is detached.
		if(isAdded()) {
			if (result == null) {
				mFetchingList = false;
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.resetLoadMore();
				if (taskId == 100 || taskId == 101) {
					runPendingRefresh();
				}
			} else {
				try {
					switch (taskId) {
					case 100:
					case 101:
						mFetchingList = false;
						// A pending refresh has already started a new first-page fetch, so this
						// result is discarded.
						if (runPendingRefresh()) {
							break;
						}
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						List<FeedsBean> topicList = ((FeedsListBean) result).getData();
						mTopicListBean = (FeedsListBean) result;
						// A cursor other than "0" means this result is a later page to append.
						if (!"0".equals(mLastId)) {
							// 超过第一页
							if (mTopicListBean != null) {
								if (taskId == 100) {
									mTopicListAdapter.setRecommend(false);
									curListType = 0;

								} else {
									mTopicListAdapter.setRecommend(true);
									curListType = 1;
								}

								mPullRefreshListView.onRefreshComplete();
								if (topicList.isEmpty()) {
									mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
											SnsResources.DrawableRes.empty_icon__4, getString(SnsResources.StringRes.feed_empty)));
									// 如果拉取数据为空，关闭滑动分页
									if (taskId == 100) {
										mPullRefreshListView.showNoMoreData();
									} else {
										addMoreFooterView();
									}
								} else {
									mTopicListAdapter.addDataList(topicList);
									mPullRefreshListView.resetLoadMore();

								}

								// Rebuilds the bean's data to the adapter's full list, so the next
								// cursor and getFeeds positions follow what is displayed.
								mTopicListBean.getData().clear();
								mTopicListBean.getData().addAll(mTopicListAdapter.getList());

							}
						} else {
							// An empty first-page attention result chains a first-page recommend
							// fetch. That fetch can start because mFetchingList was cleared above,
							// and refresh completion is left to its result.
							if (taskId == 100 && (topicList == null || topicList.isEmpty())) {
								isAttention = mTopicListBean.getIs_attention();							
								fetchSquareListRecommend("0", false);
							} else {
								mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
										SnsResources.DrawableRes.empty_icon__4, getString(SnsResources.StringRes.feed_empty)));
								// The empty view is set before the data. Attention clears the tips
								// header, while recommend adds it with the saved isAttention flag.
								if (taskId == 100) {
									mTopicListAdapter.setRecommend(false);
									removeTipsHeader();
									curListType = 0;

								} else {
									mTopicListAdapter.setRecommend(true);
									addTipsHeader(1, isAttention);
									curListType = 1;
								}

								// Replaces rather than appends, since this is a first page.
								mTopicListAdapter.setDataList(topicList);

								mPullRefreshListView.onRefreshComplete();
								mPullRefreshListView.resetLoadMore();
							}

						}

						break;
					case 104:
						TopicActionBean topicActionBean = (TopicActionBean) result;
						updateActionsToItem(mCurrPos, topicActionBean);
						break;
					case 10024:
						updateListViewItem(result);
						break;
					case 10025:
						// Only a result code "200" flips the attention state and shows the tips.
						if ("200".equals(result.getCode())) {
							updateListViewAttentionData(mFeedsListHelper.getCurPos());
							mFeedsListHelper.showTips();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Example: if the feed at currentPos has is_attention 1, every feed with the same user_id is
	 * set to 0; otherwise each is set to 1.
	 */
	private void updateListViewAttentionData(int currentPos) {
		List<FeedsBean> list = getFeeds();
		FeedsBean feedsBean = list.get(currentPos);
		int att = 1 == feedsBean.getIs_attention() ? 0 : 1;
		for (FeedsBean feedsBeanItem : list) {
			if (feedsBean.getUser_id().equals(feedsBeanItem.getUser_id())) {
				feedsBeanItem.setIs_attention(att);
			}
		}
		mTopicListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStart(int taskId) {
		// The loading view is shown only for an attention request made while no list has arrived
		// yet.
		switch (taskId) {
		case 100:
			if (mTopicListBean == null) {
				mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int taskId) {
		// The fetch flag is cleared for every task id, but only tasks 100 and 101 show the retry view.
		mFetchingList = false;
		// A waiting refresh replaces the retry view.
		if ((taskId == 100 || taskId == 101) && runPendingRefresh()) {
			return;
		}
		switch (taskId) {
		case 100:
		case 101:
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean result = AppServices.getInstance().getUserManager().isLogin();
		// 登录状态变化时立即刷新
		if( orgLoginState != result) {
			orgLoginState = result;
			refreshing();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 发表
		case 200:
			// A publish result refreshes the list only when it carries data.
			if (data != null) {
				refreshing();
			}
			break;
		// 列表返回
		case 201:
			// Result 203 removes the row at "pos" and reads data without a null check. Other
			// results with data refetch that row's actions as task 104.
			if (resultCode == 203) {
				refreshTopicList(data.getIntExtra("pos", 0));
			} else {
				if (data != null) {
					updateUpDownStatus(data.getIntExtra("pos", 0));
				}
			}
			break;
		// 用户登录和免费注册
		case 801:
			refreshing();
			break;
		// Both codes act only if the user is logged in by the time the result returns.
		case 804:
			if (AppServices.getInstance().getUserManager().isLogin()) {
				activityOnUpItem(data.getStringExtra("topicid"));
			}
			break;
		case 805:
			if (AppServices.getInstance().getUserManager().isLogin()) {
				Intent middleIntent = new Intent(getActivity(), TopicSendActivity.class);
				ActivityUtil.startActivityForResult(getActivity(), middleIntent, 200);
			}
			break;
		case 9001:
			if (mPullRefreshListView != null) {
				if (mTopicListAdapter != null) {
					mTopicListAdapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * After updating the item, the feeds cache is updated with the first-page params, sort "0".
	 */
	private void updateListViewItem(BaseBean result) {
		mFeedsListHelper.updateListViewItem(result);
		mTopicListAdapter.notifyDataSetChanged();
		updateTopicCache("0");
	}

	private void updateActionsToItem(int pos, TopicActionBean topicActionBean) {
		mFeedsListHelper.updateActionsToItem(pos, topicActionBean);
		mTopicListAdapter.notifyDataSetChanged();
	}

	public void activityOnUpItem(String topicId) {
		mFeedsListHelper.activityOnUpItem(topicId);
	}

	/**
	 * 功能描述：下拉刷新
	 */
	public void refreshing() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing(true);
		}
	}

	public void updateUpDownStatus(int pos) {
		// pos must be below the data size. For example, with five items, pos 5 sends nothing and
		// keeps mCurrPos unchanged.
		if (getList() != null && getList().getData() != null && getList().getData().size() > pos) {
			mCurrPos = pos;
			String topicId = getList().getData().get(pos).getId();
			HashMap<String, String> hm_params = new HashMap<String, String>();
			hm_params.put("params[topicId]", topicId);
			mTopicDao.fetchTopicActions(hm_params, 104, false, true);
		}
	}

	/**
	 * Uses the same four params as the list fetches, with sort as the cursor.
	 */
	private void updateTopicCache(String sort) {
		HashMap<String, String> hm_params = new HashMap<String, String>();
		hm_params.put("params[dynamicTopicId]", "0");
		hm_params.put("params[gender]", "0");
		hm_params.put("params[serviceAreaId]", "0");
		hm_params.put("params[sort]", sort);
		mTopicDao.updateFeedsCache(hm_params);
	}

	/**
	 * Removes from the list bean's data with no bounds check, so position must be a valid index.
	 */
	public void refreshTopicList(int position) {
		getList().getData().remove(position);
		if (mTopicListAdapter != null) {
			mTopicListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Restarts from the first page but keeps curListType, so the retry uses the same source.
	 */
	@Override
	public void onRequestRetry() {
		mLastId = "0";
		mPullRefreshListView.showLoadingMore();
		initTopicList(mLastId, false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
		if (mTopicListBean != null && mTopicListBean.getSize() != 0) {
			// The cursor comes from the last loaded item, or is "0" when nothing has loaded yet.
			mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
		} else {
			mLastId = "0";
		}
		mPullRefreshListView.showLoadingMore();
		initTopicList(mLastId, false);
	}

	@Override
	public void refreshCurrentTab() {
		refreshing();
	}

	public void onThemeChanged() {
		// One TypedValue is reused for both theme lookups.
		TypedValue themeValueBuffer = new TypedValue();
		ThemeManager.setBackgroundFromAttrFallback(SnsResources.ThemeRes.b_3, themeValueBuffer, mView.findViewById(SnsResources.IdRes.square_view_fl));
		ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_4, themeValueBuffer, mNoNetwork);
		if (null != mTopicListAdapter) {
			mTopicListAdapter.notifyDataSetChanged();
		}

	}
}

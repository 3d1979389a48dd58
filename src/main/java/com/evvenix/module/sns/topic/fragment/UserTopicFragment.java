/*
 * Shows one user's topic list, or their favorites when the "type" argument is "fav", as a
 * pull-to-refresh list that is loaded one page at a time. onCreate reads the arguments and wires
 * the DAO, and onViewCreated builds the adapter and asks for the first page. Each request goes
 * through initTopicList with request type 100. Results come back to onStart, onSuccess or onError.
 * The field mPage is shared state: it is reset to 1 to refresh and is advanced only after a page
 * is received.
 */
package com.evvenix.module.sns.topic.fragment;

import android.os.Bundle;
import com.evvenix.support.component.util.ActivityUtil;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.TopicListAdapter;
import com.evvenix.module.sns.topic.adapter.UserFavListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;
import java.util.Map;

public class UserTopicFragment extends AbstractListFragment implements
		ApiResultListener, IItemClickListener,
		RetryListener {
	public static final String TAG = "UserTopicFragment";

	/**
	 * Stays null until the first successful response. While it is null, the loading view, the
	 * empty view and the retry-page rule apply.
	 */
	private TopicListBean mTopicListBean = null;
	private AbstractAppListAdapter<TopicBean> mTopicListAdapter;

	private UserUgcDao mTopicDao = null;

	/**
	 * Holds the next page to request, starting at 1. Refresh and retry set it back to 1, and
	 * onSuccess raises it by one for each page that is stored.
	 */
	private int mPage = 1;
	private String mUserId;
	private String mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mUserId = bundle.getString("user_id");
			mType = bundle.getString("type");
		}

		mTopicDao = new UserUgcDao(getActivity());
		mTopicDao.setListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		buildListAdapter();
		initTopicList(mPage, true);
	}

	/**
	 * Every call passes mPage as refreshType, so the DAO gets the same value that is sent as
	 * "params[page]". Only favorites add the session token. The request type 100 passed to the DAO
	 * is the value that the callbacks switch on.
	 */
	private void initTopicList(int refreshType, boolean isForceRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("params[userid]", mUserId);
		params.put("params[page]", String.valueOf(mPage));

		if (mType.equals("fav")) {
			params.put("api", "user.myfavitem");
			params.put("params[token]", AppEngine.getInstance()
					.getUserInfoHelper().getToken());
		} else
			params.put("api", "user.mytopic");

		mTopicDao.getUserTopicList(100, refreshType, params, isForceRefresh);
	}

	@Override
	protected void buildListAdapter() {
		// The adapter type chosen here must match the cast used in onSuccess. Favorites use
		// UserFavListAdapter, and everything else uses TopicListAdapter with notices hidden.
		if ("fav".equals(mType)) {
			mTopicListAdapter = new UserFavListAdapter(getActivity(),
					UserTopicFragment.this);
		} else {
			TopicListAdapter adapter = new TopicListAdapter(getActivity(),
					UserTopicFragment.this);
			adapter.setShowNotice(false);
			mTopicListAdapter = adapter;
		}
		getListView().setAdapter(mTopicListAdapter);
	}

	@Override
	protected void initTitle(View view) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(getActivity());
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void loadNewMsg() {
		mPage = 1;
		initTopicList(mPage, false);
	}

	@Override
	protected void loadOldMsg() {
		// Paging past the first page is only asked for once a list with entries is held. An empty
		// first result stops load-more.
		if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
			initTopicList(mPage, false);
		}
	}

	@Override
	protected void listViewItemClick(AdapterView arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public TopicListBean getList() {
		return mTopicListBean;
	}

	@Override
	public void onSuccess(int requestType, BaseBean result) {
		// A null result only ends the refresh animation. The list and mPage are left as they were.
		if (result == null) {
			mPullRefreshListView.onRefreshComplete();
		} else {
			switch (requestType) {
			case 100:
				mPullRefreshListView.onRefreshComplete();
				// The first response installs the empty view and adopts the result bean as the
				// list. It hands that data to the adapter and moves mPage from 1 to 2.
				if (null == mTopicListBean) {
					if (mType.equals("fav")) {
						mPullRefreshListView.setEmptyView(EmptyViewUtils
								.getEmptyView(getActivity(), R.drawable.empty_icon_3,
										getString(R.string.my_fav_empty), 0));
					} else {
						mPullRefreshListView.setEmptyView(EmptyViewUtils
								.getEmptyView(getActivity(), R.drawable.empty_icon__2,
										getString(R.string.my_topic_empty), 0));
					}
					mTopicListBean = (TopicListBean) result;
					if (null != mTopicListBean
							&& null != mTopicListBean.getData()) {
						if (mTopicListAdapter instanceof UserFavListAdapter) {
							((UserFavListAdapter) mTopicListAdapter).setDataList(mTopicListBean.getData());
						} else {
							((TopicListAdapter) mTopicListAdapter).setDataList(mTopicListBean.getData());
						}
						mPage++;
					}
				} else {
					TopicListBean tmpList = (TopicListBean) result;
					if (null != tmpList && null != tmpList.getData()
							&& null != mTopicListBean
							&& null != mTopicListBean.getData()) {
						// A refresh has reset mPage to 1, so the old rows are cleared before the
						// new page is added. For example, with mPage at 3, a pull-down sets it to
						// 1, the list is replaced by page 1, and mPage becomes 2 again.
						if (mPage == 1) {
							mTopicListBean.getData().clear();
						}
						// An empty page adds nothing and leaves mPage where it is, so the next
						// load-more asks for the same page again.
						if (!tmpList.getData().isEmpty()) {
							mTopicListBean.getData().addAll(tmpList.getData());
							mPage++;
						}
						mTopicListAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		}

	}

	public void onStart(int requestType) {
		switch (requestType) {
		case 100:
			// The full loading view is shown only before the first list arrives. Later loads rely
			// on the pull-to-refresh indicator.
			if (mTopicListBean == null) {
				mPullRefreshListView.showLoadingView(mLoadingView, String.valueOf(mPage));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestType) {
		switch (requestType) {
		case 100:
			mPullRefreshListView.onRefreshComplete();
			// The retry view calls back into onRequestRetry or onRequestLoadMoreRetry on this
			// fragment.
			mPullRefreshListView.showRetryView(mRetryView, UserTopicFragment.this,String.valueOf(mPage));
			break;
		default:
			break;
		}
	}

	@Override
	public void onTopicDelClick(int position) {
	}

	@Override
	public void onTopicUpClick(int position, boolean isUp) {
	}

	@Override
	public void onTopicDownClick(int position, boolean isUp) {

	}

	@Override
	public void onTopicCommentClick(int position) {
	}

	@Override
	public void onTopicItemClick(int position) {
		TopicBean item = getList().getData().get(position);
		if (null != item) {
			Bundle bundle = new Bundle();
			// Items of type "2" open the news detail. Other items open the topic detail, which
			// takes its id from getTopic_id for favorites and from getId otherwise.
			if ("2".equals(item.getType())) {
				bundle.putString("topic_id", item.getTopic_id());
				ActivityUtil.startActivity(getActivity(), NewsDetailActivity.class,
						bundle);
			} else {
				bundle.putBoolean("is_up", true);
				if (mType.equals("fav"))
					bundle.putString("topic_id", item.getTopic_id());
				else
					bundle.putString("topic_id", item.getId());
				ActivityUtil.startActivity(getActivity(), TopicDetailActivity.class,
						bundle);
			}
		}
	}

	@Override
	public void onRequestRetry() {
		mPage = 1;
		initTopicList(mPage, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// Without a stored list there is nothing to append to, so the retry starts again from page
		// 1. Otherwise the page that failed is requested again.
		if (mTopicListBean == null) {
			mPage = 1;
		}
		initTopicList(mPage, false);
	}

	@Override
	public void onUserAvatarClick(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("user_id",
				mTopicListBean.getData().get(position)
						.getUser_id());
		// Passes the clicked item's user id in the bundle under "user_id".
		AppEngine.getInstance().getTopicHelper()
				.gotoExternalPage(getActivity(), 1, bundle);
	}
}

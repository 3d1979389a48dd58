/*
 * Shows a paged list of topics for one sub id in a pull-to-refresh grid whose item adapter, column
 * count and spacing come from a view template passed in the fragment arguments. onCreate reads the
 * arguments, resolves the adapter class by reflection and creates the DAO with this fragment as
 * its listener. onCreateView builds the listeners, sets up the grid and requests the first page.
 * Responses arrive in onSuccess, where the first one builds the adapter and later ones replace or
 * extend the shared list, with mLastId as the paging cursor. Item clicks open a next template, a
 * native screen or a web page, chosen by the template flag.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.annotation.SuppressLint;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.util.ActivityUtil;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnPullEventListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.State;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.bean.TopicBean;
import com.evvenix.viewtemplet.bean.TopicListBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * gridview，style04
 */
@SuppressLint("NewApi")
public class GridViewFragment04 extends BaseFragment implements
		IRequestStatusListener, OnItemClickListener {

	private PullToRefreshGridView gridView;
	private BaseAdapter adapter;
	private View view;

	private PullToRefreshBase.OnRefreshListener<GridView> mRefreshListener;
	private PullToRefreshBase.OnPullEventListener<GridView> mPullListener;
	private PullToRefreshBase.OnLastItemVisibleListener mLastItemListener;

	/**
	 * Paging cursor sent as lastId: "0" asks for the first page and also tells onSuccess to clear
	 * the list before adding. It becomes the id of the last loaded item when the end of the grid
	 * is reached, and goes back to "0" on pull to refresh.
	 */
	private String mLastId = "0";
	private String from;
	private String subId;
	private String itemValue; // 适配器的布局名称--参数
	private Bundle bundle;

	private ViewTempletDao mViewTempletDao;/* 数据接口Dao */

	private int density;// 屏幕密度
	private int spacingWidth;// 水平边距

	/**
	 * Stays null when there are no arguments or the class lookup fails, and then buildListAdapter
	 * returns without setting an adapter.
	 */
	private Class<?> adapterClass = null;

	/**
	 * Holds every loaded item: the first successful response becomes this object, later pages are
	 * added to its data list, and that data list is what the adapter is built with.
	 */
	private TopicListBean mTopicListBean = null;
	private ViewTempletListBean.ViewTemplet mViewTemplet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bundle = getArguments();
		if (bundle != null) {
			from = bundle.getString("from");
			subId = bundle.getString("subId");

			mViewTemplet = bundle
					.getParcelable("VIEWTEMPLET");
			// The template's item view name picks both the adapter class and the grid layout in
			// initView.
			itemValue = mViewTemplet.getItemView();

			try {
				// For example, an item view "G4_Adapter02" loads
				// com.evvenix.viewtemplet.adapter.G4_Adapter02.
				adapterClass = Class.forName("com.evvenix.viewtemplet.adapter."
						+ itemValue);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		mViewTempletDao = new ViewTempletDao(getActivity());
		// The DAO reports back through onStart, onSuccess and onError of this fragment, passing
		// the request code it was given.
		mViewTempletDao.setListener(this);
	}

	private void initView() {
		gridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);

		// Only pulling from the top is enabled; the next page is loaded by the last-item-visible
		// listener instead.
		gridView.setMode(Mode.PULL_FROM_START);
		gridView.resetLoadMore();

		// These listener fields must already be built by initListener, which onCreateView calls
		// before this method.
		gridView.setOnRefreshListener(mRefreshListener);
		gridView.setOnPullEventListener(mPullListener);
		gridView.setOnLastItemVisibleListener(mLastItemListener);
		gridView.setOnItemClickListener(this);

		// Spacing is a multiple of the density, e.g. density 3.0 gives 15 * 3 = 45 px. Density
		// is kept fractional, so 1.5 gives 22 px. An unlisted item view keeps 0 spacing and the
		// default columns.
		double scale = AndroidApiUtils.getDensity(getActivity());
		density = (int) scale;

		// Columns by item view: 01 gives 2, 02 gives 3, 03 gives 4, 04 gives 1, 05 gives 2, 06
		// gives 3. For example, 06 at density 2.0 gives 3 columns and 24 px spacing.
		if ("G4_Adapter01".equals(itemValue)) {

			gridView.setNumColumns(2);
			spacingWidth = (int) (15 * scale);
		}

		if ("G4_Adapter02".equals(itemValue)) {
			gridView.setNumColumns(3);
			spacingWidth = (int) (15 * scale);
		}

		if ("G4_Adapter03".equals(itemValue)) {
			gridView.setNumColumns(4);
			spacingWidth = (int) (15 * scale);
		}

		if ("G4_Adapter04".equals(itemValue)) {
			gridView.setNumColumns(1);
			spacingWidth = (int) (15 * scale);
		}

		if ("G4_Adapter05".equals(itemValue)) {
			gridView.setNumColumns(2);
			spacingWidth = (int) (15 * scale);
		}
		if ("G4_Adapter06".equals(itemValue)) {
			gridView.setNumColumns(3);
			spacingWidth = (int) (12 * scale);
		}
		gridView.setHorizontalSpacing(spacingWidth);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_grid_view02, container, false);

		// The listeners must exist before initView attaches them, and the grid must exist before
		// the request, because the response callbacks use gridView.
		initListener();
		initView();
		initAlbumList(false);

		return view;
	}

	public void buildListAdapter() {

		if (adapterClass == null) {
			return;
		}

		// Takes the first public constructor and passes it the activity and the item list, so each
		// adapter class must have a public two-argument constructor taking a context and a list
		// that comes first in this array. If construction throws, the error is printed and
		// setAdapter gets whatever adapter is already held.
		Constructor<?> cons[] = adapterClass.getConstructors();
		Constructor<?> cs = cons[0];
		Object obs[] = new Object[2];
		obs[0] = getActivity();
		obs[1] = mTopicListBean.getData();
		try {
			adapter = (BaseAdapter) cs.newInstance(obs);
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		gridView.setAdapter(adapter);
	}

	public void initAlbumList(boolean isUseCache) {
		// lastId carries the paging cursor, and request code 101 sends the response to the
		// matching case in onSuccess.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[subId]", subId);
		params.put("params[lastId]", mLastId);
		params.put("api", "supersubject.list");
		mViewTempletDao.getTopicDaoList(params, 101,
				isUseCache);
	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onSuccess(int requestCode, BaseBean baseBean) {

		switch (requestCode) {
		case 101:

			// First load, or the held list has no data: the response becomes the list and the
			// adapter is built from it.
			if (mTopicListBean == null || mTopicListBean.getData() == null) {
				mTopicListBean = (TopicListBean) baseBean;
				buildListAdapter();
				gridView.onRefreshComplete();
				if (mTopicListBean != null && mTopicListBean.getData() == null) {

				}
			} else {
				// Later loads, from a refresh or the next page.
				TopicListBean tmpList = (TopicListBean) baseBean;
				if (tmpList != null && tmpList.getData() != null) {
					// For example, a pull to refresh with 20 items shown clears them, so the list
					// holds only the new first page.
					if ("0".equals(mLastId)) {
						mTopicListBean.getData().clear();

					}
					// An empty page while paging, not refreshing, shows a short toast, and nothing
					// is added.
					if (tmpList.getData().isEmpty() && !"0".equals(mLastId)) {
						ToastUtils.show(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
					}
					mTopicListBean.getData().addAll(tmpList.getData());

					// Posted with zero delay, so the refresh indicator ends after this callback
					// returns, from this thread's message queue.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							gridView.onRefreshComplete();
						}
					}, 0);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}

		// Case 101 falls through here and ends at this break.
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// Taps at positions beyond the loaded data do nothing.
		if (pos < mTopicListBean.getData().size()) {

			Bundle bundle = new Bundle();

			// Without a template, the topic page is opened through the topic helper with the item
			// id.
			if (mViewTemplet == null) {

				bundle.putString("topic_id", mTopicListBean.getData()
						.get(pos).getId());
				AppEngine.getInstance().getTopicHelper()
						.gotoPage(getActivity(), 0, bundle);

			} else {

				if (!TextUtils.isEmpty(mViewTemplet.getFlag())) {
					// Flag "1" opens the next template: it is looked up by name, and if found the
					// activity class name is built from its template name, with the item id and
					// title as parameters.
					if (mViewTemplet.getFlag().equals("1")) {
						// 多层ViewTemplet

						if (!TextUtils.isEmpty(mViewTemplet.getNextTemplet())) {

							if (ViewTempletUtils.getViewTemplet(getActivity(),
									mViewTemplet.getNextTemplet()) != null) {

								ViewTempletListBean.ViewTemplet vt = ViewTempletUtils
										.getViewTemplet(getActivity(),
												mViewTemplet.getNextTemplet());

								bundle.putParcelable(
										"VIEWTEMPLET", vt);
								bundle.putString(
										"VIEWTEMPLET_PARAM_ID",
										mTopicListBean.getData().get(pos)
												.getId());
								bundle.putString(
										"VIEWTEMPLET_PARAM_TITLE",
										mTopicListBean.getData().get(pos)
												.getTitle());
								ActivityUtil.startActivityByName(getActivity(),
												"com.evvenix.viewtemplet.ui.activity."
														+ vt.getViewTempletName(),
												bundle);
							}
						}

					} else if (mViewTemplet.getFlag().equals("2")) {
						// 原生详情页

						if (!TextUtils.isEmpty(mViewTemplet.getNativeView())) {

							// Flag "2" starts the activity named by the template's native view,
							// passing the item id both as topic_id and as the template parameter.
							bundle.putString("topic_id",
									mTopicListBean.getData().get(pos).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_ID",
									mTopicListBean.getData().get(pos).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									mTopicListBean.getData().get(pos)
											.getTitle());
							ActivityUtil.startActivityByName(getActivity(),
									mViewTemplet.getNativeView(), bundle);
						}
					} else if (mViewTemplet.getFlag().equals("3")) {
						// web 详情页

						if (!TextUtils.isEmpty(mViewTemplet.getWebUrl())) {

							// Flag "3" opens the web view with the template's URL, which is the
							// same for every item, plus the item's id and title.
							bundle.putString(
									"VIEWTEMPLET_PARAM_ID",
									mTopicListBean.getData().get(pos).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									mTopicListBean.getData().get(pos)
											.getTitle());
							bundle.putString(
									"VIEWTEMPLET_PARAM_WEBURL",
									mViewTemplet.getWebUrl());
							ActivityUtil.startActivity(getActivity(),
									WebViewActivity.class, bundle);
						}
					}
				}

			}
		}

	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// Ends the refresh indicator on failure and leaves the list as it was.
		gridView.onRefreshComplete();
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {

		mRefreshListener = new OnRefreshListener<GridView>() {
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull restarts paging from the first page, and onSuccess then replaces the
				// list.
				mLastId = "0";
				initAlbumList(false);
			}
		};
		mLastItemListener = new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// With no items loaded yet, the cursor keeps its current value and the same page
				// is requested again.
				if (mTopicListBean != null && mTopicListBean.getData() != null
						&& mTopicListBean.getData().size() > 0) {
					mLastId = mTopicListBean
							.getData()
							.get(mTopicListBean.getData().size() - 1).getId();
				}

				initAlbumList(false);
			}
		};

		mPullListener = new OnPullEventListener<GridView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<GridView> refreshView,
					State state, Mode direction) {
				// On RESET the last-updated label is set to the current date and time, and any
				// exception while formatting or setting it is printed and ignored.
				if (state.ordinal() == State.RESET.ordinal()) {
					try {
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"\u4e0a\u6b21\u5237\u65b0\u65f6\u95f4:"
												+ label);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (state.ordinal() == State.PULL_TO_REFRESH.ordinal()) {
					// 下拉刷新
					refreshView.getLoadingLayoutProxy().setPullLabel(
							getString(R.string.pull_to_refresh_pull_label));
				} else if (state.ordinal() == State.RELEASE_TO_REFRESH
						.ordinal()) {
					// 放开刷新
					refreshView.getLoadingLayoutProxy().setPullLabel(
							getString(R.string.pull_to_refresh_release_label));
				} else if (state.ordinal() == State.REFRESHING.ordinal()) {
					// 正在加载..
					refreshView.getLoadingLayoutProxy().setPullLabel(
							getString(R.string.pull_to_refresh_refreshing_label));
					// While refreshing, the loading drawable is swapped in along with the
					// refreshing label.
					refreshView
							.getLoadingLayoutProxy()
							.setLoadingDrawable(
									getResources()
											.getDrawable(
													R.drawable.global_progress_loading));
				} else if (state.ordinal() == State.MANUAL_REFRESHING.ordinal()) {

				}
			}
		};
	}
}

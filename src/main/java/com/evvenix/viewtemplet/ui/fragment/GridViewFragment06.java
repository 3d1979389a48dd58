/*
 * Shows a pull-to-refresh grid of topics loaded page by page through ViewTempletDao, using an item
 * adapter class looked up by name from the template passed in the arguments. onCreate reads the
 * arguments and resolves that class. onCreateView wires the listeners, sets up the grid and sends
 * the first request with lastId "0". Each response with request code 101 reaches onSuccess. The
 * first response builds the adapter over the response's data list; later responses either replace
 * that list (lastId "0") or append a page to it, then notify the adapter. A pull-down resets the
 * cursor to "0" and reaching the last item moves it to the last loaded id, while item clicks route
 * by the template's flag.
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
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.bean.TopicListBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

@SuppressLint("NewApi")
public class GridViewFragment06 extends BaseFragment implements IRequestStatusListener,AdapterView.OnItemClickListener{
    private View view;
    private PullToRefreshGridView gridView;
    private BaseAdapter adapter;
    /**
     * Paging cursor sent as params[lastId]. "0" asks for the first page and makes onSuccess clear
     * the current items before adding the response.
     */
    private String mLastId = "0";
    private PullToRefreshBase.OnRefreshListener<GridView> mRefreshListener;
    private PullToRefreshBase.OnLastItemVisibleListener mLastItemListener;
    private PullToRefreshBase.OnPullEventListener<GridView> mPullListener;
    private String subId;
    private int  density;
    private int spacingWidth;  //单元格内外间距
    private String itemValue;  
    private String from;
    /**
     * Stays null when there are no arguments or the named class is not found; buildListAdapter
     * then does nothing and the grid keeps no adapter.
     */
    private Class<?> adapterClass = null;
    /**
     * The adapter is constructed with this bean's data list, and later pages are added to that
     * list before notifyDataSetChanged is called.
     */
    private TopicListBean mTopicListBean=null; //主数据源
    private ViewTempletDao mViewTempletDao;
    private Bundle bundle; 
	private ViewTempletListBean.ViewTemplet mViewTemplet;

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle=getArguments();
		if(bundle!=null){
			from = bundle.getString("from");
			subId=bundle.getString("subId"); 
			mViewTemplet = bundle.getParcelable("VIEWTEMPLET");
			// With no template, itemValue is null. If the lookup below then fails, the exception
			// is caught and adapterClass keeps its null value.
			itemValue = mViewTemplet != null ? mViewTemplet.getItemView() : null;
			try {
				adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + itemValue);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Created even without arguments; results come back to this fragment's onSuccess and
		// onError with the request code given to the DAO.
		mViewTempletDao=new ViewTempletDao(getActivity());
    	mViewTempletDao.setListener(this);

	}

	/**
     * 初始化View
     */
    private void initView(){
    	gridView = (PullToRefreshGridView) view
				.findViewById(R.id.gridview);
    	// Only pull-down is enabled; further pages are requested by the last-item-visible
    	// listener, not by pulling up.
    	gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	gridView.resetLoadMore();
    	// These listener fields are assigned in initListener, which onCreateView calls before this
    	// method; the other order would register nulls.
    	gridView.setOnRefreshListener(mRefreshListener);
    	gridView.setOnPullEventListener(mPullListener);
    	gridView.setOnLastItemVisibleListener(mLastItemListener);
    	gridView.setOnItemClickListener(this);
    	double scale = AndroidApiUtils.getDensity(getActivity());
    	// The density is truncated here, but the spacing below is computed from the unrounded
    	// scale.
    	density = (int) scale;
        // Column count depends on the adapter type. Spacing is 15 (or 12) times the density: at
        // density 2.0 it is 30 px, and at 1.5 it is 22 px. An unmatched itemValue leaves the
        // columns unset and the spacing at 0.
        if( "G6_Adapter01".equals(itemValue)){
        	gridView.setNumColumns(2);
            spacingWidth = (int) (15 * scale); //根据手机分辨率的不同做适配
        }
        if( "G6_Adapter02".equals(itemValue)){
        	gridView.setNumColumns(3);
            spacingWidth = (int) (15 * scale); //根据手机分辨率的不同做适配
        }
        if( "G6_Adapter03".equals(itemValue)){
        	gridView.setNumColumns(4);
            spacingWidth = (int) (15 * scale); //根据手机分辨率的不同做适配
        }
        if( "G6_Adapter04".equals(itemValue)){
        	gridView.setNumColumns(1);
            spacingWidth = (int) (15 * scale); //根据手机分辨率的不同做适配
        }
        if( "G6_Adapter05".equals(itemValue)){
        	gridView.setNumColumns(2);
            spacingWidth = (int) (15 * scale); //根据手机分辨率的不同做适配
        }
        if( "G6_Adapter06".equals(itemValue)){
        	gridView.setNumColumns(3);
            spacingWidth = (int) (12 * scale); //根据手机分辨率的不同做适配
        }
    	// Runs for every adapter name, so an unmatched name sets a spacing of 0.
    	gridView.setHorizontalSpacing(spacingWidth);
    }
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_grid_view02, container, false);
		// initListener must run before initView, and the grid must exist before the request,
		// because onSuccess and onError use gridView.
		initListener();
		initView();
	 	initAlbumList(false);
		return view;
	}
	
	/** 
	 * 创建GirdView适配器
	 */
	public void buildListAdapter() {
		if(adapterClass!=null){
			// Uses the first public constructor, which must take (context, data list) in that
			// order. If it doesn't, the caught exception leaves adapter at its previous value,
			// which is null on the first build and is still passed to setAdapter.
			Constructor<?> constructor = adapterClass.getConstructors()[0];
			// Needs mTopicListBean to be set already; onSuccess assigns it just before calling
			// this.
			Object[] values = { getActivity(), mTopicListBean.getData()};
			try {
				adapter = (BaseAdapter) constructor.newInstance(values);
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
  }
	
	/** 
	 * 通过网络获取数据
	 * @param isUseCache
	 */
    public void initAlbumList(boolean isUseCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[subId]", subId);
		params.put("params[lastId]", mLastId);  //Last id:请求返回的最后话题ID（分页使用，第一次为0）
		params.put("api", "supersubject.list");
		// 101 is the request code that onSuccess switches on.
		mViewTempletDao.getTopicDaoList(params,
				101, isUseCache);
    }

	/* (non-Javadoc)
	 * @see com.evvenix.support.component.volley.IRequestStatusListener#onSuccess(int, com.evvenix.bean.BaseBean)
	 */
	@Override
	public void onSuccess(int requestCode, BaseBean baseBean) {	
		if(!isAdded()){//解决当回调执行时Fragment所属的Activity可能还没创建或已销毁的问题
			return;
		}
		switch (requestCode) {
		case 101:
		
			// Takes the first response as the data source, or retakes it when the held bean has no
			// list. Once a list exists, every later response goes to the else branch.
			if (mTopicListBean == null || mTopicListBean.getData() == null) {
				mTopicListBean = (TopicListBean) baseBean;
				buildListAdapter();
				gridView.onRefreshComplete();
				if (mTopicListBean != null && mTopicListBean.getData() == null) {
				}
				
			} else {//刷新
				TopicListBean tmpList = (TopicListBean) baseBean;
				if (tmpList != null && tmpList.getData() != null) {
					// A pull-down set the cursor to "0", so the old items are cleared and replaced
					// by the first page. After a scroll to the end, the cursor holds the last id
					// and the page is appended.
					if ("0".equals(mLastId)) {
						mTopicListBean.getData().clear();
					}
					// An empty page after the first one means the end of the list, so the user is
					// told there is no more data.
					if (tmpList.getData().isEmpty() && !"0".equals(mLastId)) {
						ToastUtils.show(getActivity(), "没有更多数据了");
					}
					mTopicListBean.getData().addAll(tmpList.getData());
					
					// Posted with zero delay, so the refresh indicator is stopped after this
					// callback returns rather than inside it.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							gridView.onRefreshComplete();
						}
					}, 0);
					// The adapter can be null if reflective construction failed.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;

		default:
			
			break;
		}
	}

	@Override
	public void onStart(int requestCode) {
		
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// Stops the indicator so the grid can be pulled again; the cursor keeps whatever value the
		// listener set.
		gridView.onRefreshComplete();
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Ignores positions past the end of the loaded list.
		if (pos < mTopicListBean.getData().size()) {
			Bundle bundle = new Bundle();
			if(mViewTemplet==null){ //直接进入话题详情
				bundle.putString("topic_id", mTopicListBean.getData().get(pos).getId());
				AppEngine.getInstance().getTopicHelper()
						.gotoPage(getActivity(), 0, bundle);
			}else{ //先进入视窗模板
				// A flag of "1" opens a next template, "2" opens a native screen and "3" opens a
				// web page. An empty or other flag does nothing.
				if(!TextUtils.isEmpty(mViewTemplet.getFlag())){
					if(mViewTemplet.getFlag().equals("1")){//如果是视窗模板
						// Proceeds only when the template names a next template and that name
						// resolves to a template.
						if(!TextUtils.isEmpty(mViewTemplet.getNextTemplet())&&ViewTempletUtils.getViewTemplet(getActivity(),mViewTemplet.getNextTemplet())!=null){//如果是下级视窗模板
							ViewTempletListBean.ViewTemplet vt = ViewTempletUtils.getViewTemplet(getActivity(),mViewTemplet.getNextTemplet());
							bundle.putParcelable("VIEWTEMPLET", vt);
							bundle.putString("VIEWTEMPLET_PARAM_ID", mTopicListBean.getData().get(pos).getId());
							bundle.putString("VIEWTEMPLET_PARAM_TITLE",
									mTopicListBean.getData().get(pos).getTitle());
							// The activity class name is built from the next template's view name
							// inside the activity package.
							ActivityUtil.startActivityByName(getActivity(), "com.evvenix.viewtemplet.ui.activity."+vt.getViewTempletName(), bundle);
						}
					}
					else if(mViewTemplet.getFlag().equals("2")){//如果是原生
						// Both topic_id and VIEWTEMPLET_PARAM_ID carry the same topic id to the
						// native screen.
						if(!TextUtils.isEmpty(mViewTemplet.getNativeView())){
							bundle.putString("topic_id", mTopicListBean.getData().get(pos).getId());
							bundle.putString("VIEWTEMPLET_PARAM_ID", mTopicListBean.getData().get(pos).getId());
							bundle.putString("VIEWTEMPLET_PARAM_TITLE",
									mTopicListBean.getData().get(pos).getTitle());
							ActivityUtil.startActivityByName(getActivity(), mViewTemplet.getNativeView(), bundle);
						}
					}
					else if(mViewTemplet.getFlag().equals("3")){//如果是h5
						if(!TextUtils.isEmpty(mViewTemplet.getWebUrl())){
							bundle.putString("VIEWTEMPLET_PARAM_ID", mTopicListBean.getData().get(pos).getId());
							bundle.putString("VIEWTEMPLET_PARAM_TITLE",
									mTopicListBean.getData().get(pos).getTitle());
							bundle.putString("VIEWTEMPLET_PARAM_WEBURL", mViewTemplet.getWebUrl());
							ActivityUtil.startActivity(getActivity(), WebViewActivity.class, bundle);
						}
					}
				}
			}
	
		}
	}
    
	/**
	 * 初始化事件监听器
	 */
	private void initListener() {  

		mRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-down restarts paging from the first page.
				mLastId = "0";
				initAlbumList(false);
			
			}
		};

		mLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (mTopicListBean != null
						&& mTopicListBean.getData() != null
						&& mTopicListBean.getData().size() > 0) {
					// For example, if the last loaded topic has id "57", the next request sends
					// params[lastId]=57.
					mLastId = mTopicListBean.getData()
							.get(mTopicListBean.getData().size() - 1).getId();
				}
				// Also runs when nothing is loaded; the cursor then keeps its current value.
				initAlbumList(false);
			}
		};

		mPullListener = new PullToRefreshBase.OnPullEventListener<GridView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<GridView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// States are compared by ordinal. On RESET, the last-updated label shows the
				// current date and time in abbreviated form.
				if (state.ordinal() == PullToRefreshBase.State.RESET.ordinal()) {

					try {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"上次刷新时间:" + label);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (state.ordinal() == PullToRefreshBase.State.PULL_TO_REFRESH.ordinal()) {
					refreshView.getLoadingLayoutProxy().setPullLabel(
							getString(R.string.pull_to_refresh_pull_label));
				} else if (state.ordinal() == PullToRefreshBase.State.RELEASE_TO_REFRESH
						.ordinal()) {
					refreshView.getLoadingLayoutProxy().setPullLabel(
							getString(R.string.pull_to_refresh_release_label));
				} else if (state.ordinal() == PullToRefreshBase.State.REFRESHING.ordinal()) {
					refreshView.getLoadingLayoutProxy().setPullLabel(
							getString(R.string.pull_to_refresh_refreshing_label));
					refreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.global_progress_loading));
				} else if (state.ordinal() == PullToRefreshBase.State.MANUAL_REFRESHING.ordinal()) {
				}

			}

		};
	}
	
}

/*
 * Shows a list whose adapter class is named by the template passed in the arguments, filled by a
 * single-page request through ViewTempletDao. The request uses the api argument plus a parent id
 * or alias chosen by the "identify" argument. onCreate resolves the adapter class, onCreateView
 * finds the list and sends the request, and onSuccess builds the adapter and can reveal a search
 * entry. A click passes the item's id, name and optional picture, together with the same template,
 * to BaseViewTemplet.next.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.activity.Search_CommonSearchActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ListViewFragment extends BaseFragment implements IRequestStatusListener,AdapterView.OnItemClickListener {
	private View view;
	private String parentId;
	private String  api;
	private String mLastId;
	private ListView listview;
	private Adapter adapter; 
	private AListViewOneBean mAListViewOneBean;
	private String itemValue;
	private String identify;
	private int density;
	private int spacingWidth;  //单元格内外间距
    private Class<?> adapterClass = null;
    private ViewTempletDao mViewTempletDao;
    private Bundle bundle; 
	private ViewTempletListBean.ViewTemplet mViewTemplet;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle=getArguments();
		if(bundle!=null){   
			parentId=bundle.getString("id");   //previous sub id
			api=bundle.getString("api");
			identify=bundle.getString("identify");
			mViewTemplet = bundle.getParcelable("VIEWTEMPLET");
			//从视窗组件中读itemview
			itemValue = mViewTemplet.getItemView();
			try {
				adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + itemValue);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
		}
		mViewTempletDao=new ViewTempletDao(getActivity());
    	mViewTempletDao.setListener(this);

	}
	private void initView() {
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list_view, container, false);
		initView(); 	
	 	initAlbumList(false);
		return view;
	}
	
	public void buildListAdapter() {
		if(adapterClass!=null){
			// Same rule as the grid version: the first public constructor must take (context, data
			// list). On failure, adapter keeps its old value, which is then cast to ListAdapter.
			Constructor<?> constructor = adapterClass.getConstructors()[0];
			Object[] values = { getActivity(), mAListViewOneBean.getData()};
			try {	
				adapter = (Adapter) constructor.newInstance(values);
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			listview.setAdapter((ListAdapter) adapter);
		}
  }
	public void initAlbumList(boolean isUseCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		// An identify of "3" sends the parent id taken from the "id" argument; "2" sends the fixed
		// alias "erji"; other values send only the api.
		if("3".equals(identify)){
			params.put("params[parentId]", parentId);
		}
		if("2".equals(identify)){
			params.put("params[alias]", "erji");
		}
		params.put("api", api);
		// The cursor is reset on every request, so later responses take the "0" branch in
		// onSuccess and rebuild the adapter instead of appending.
		mLastId = "0";
		mViewTempletDao.getAListViewOneBean(params,101, isUseCache);
  }
	@Override
	public void onSuccess(int requestCode, BaseBean baseBean) {	
		switch (requestCode) {
		case 101:
		
			// Only the first response for each view builds the adapter and can enable the search
			// entry, which shows when the "search" argument is "1".
			if (mAListViewOneBean == null || listview.getAdapter() == null) {
				mAListViewOneBean = (AListViewOneBean) baseBean;
				if (mAListViewOneBean != null) {
					buildListAdapter();
					//------ 搜索入口 -----
					Bundle b = getArguments();
					if(b!=null){
						String search = b.getString("search");
						if("1".equals(search)){
							view.findViewById(R.id.video_search_rl).setVisibility(View.VISIBLE);
							view.findViewById(R.id.video_search_rl).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), Search_CommonSearchActivity.class);
									Bundle b = new Bundle();
									b.putString("alias", "erji");
									// The search screen receives the hosting activity's simple
									// class name along with the fixed alias.
									b.putString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME", ListViewFragment.this.getActivity().getClass().getSimpleName());
									intent.putExtras(b);
									startActivity(intent);
									getActivity()
									.overridePendingTransition(
											android.R.anim.fade_in,
											android.R.anim.fade_out);
								}
							});
						}
					}
				}
				
			} else {
				// A later response replaces the bean and rebuilds the adapter while the cursor is
				// "0"; otherwise a non-empty page is appended without notifying the adapter.
				if (baseBean != null) {
					if ("0".equals(mLastId)) {
						mAListViewOneBean = (AListViewOneBean) baseBean;
						buildListAdapter();
					} else {
						AListViewOneBean tmpList = (AListViewOneBean) baseBean;
						if (!tmpList.getData().isEmpty()) {
							mAListViewOneBean.getData().addAll(
									tmpList.getData());
						}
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

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// The position indexes the data list directly. The picture comes from the item's extra
		// info and is passed only when it is non-empty.
		b.putString("VIEWTEMPLET_PARAM_ID",mAListViewOneBean.getData().get(position).getId());
		b.putString("VIEWTEMPLET_PARAM_TITLE",mAListViewOneBean.getData().get(position).getName());
		String pic = mAListViewOneBean.getData().get(position).getExinfo().getPic();
		if(!TextUtils.isEmpty(pic)){
			b.putString("VIEWTEMPLET_PARAM_PIC",pic);
		}
		BaseViewTemplet.next(getActivity(), mViewTemplet, b);
	}

}

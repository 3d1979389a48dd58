/*
 * Activity that shows a row of tabs over a ViewPager, with one grid page per item from a list
 * request, plus a search bar that opens Search_CommonSearchActivity. onCreate reads the alias id
 * from the intent, binds the pager and sends request 100 through ViewTempletDao. When that request
 * succeeds, onSuccess builds one tab TextView per item and then one GridViewFragment02 per item,
 * in the same order, so tab i always maps to page i. Tab clicks move the pager, and
 * PageChangeListener restyles every tab from the selected position, which it records in
 * currentPage.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.content.Intent;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.TabPagerAdapter;
import com.evvenix.resource.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.fragment.GridViewFragment02;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is the listener for its own ViewTempletDao, so results of loadData come back to
 * onSuccess below.
 */
public class G5_TabGridWithSearch extends BaseViewTemplet implements ApiResultListener{
	public static final String TEMPLET_NAME = "G2_GridView";
	/**
	 * Sent as params[lastId] and never reassigned here, so every loadData call asks for the first
	 * page.
	 */
	private String lastId = "0";
	private ViewPager viewPager;
	private HorizontalScrollView tabScroll;
	private AListViewOneBean listBean;
	private ArrayList<Boolean> tabSelectedStates = new ArrayList<Boolean>();
	private TabPagerAdapter pagerAdapter;
	/**
	 * Filled only by onSuccess; buildTabs, getTabWidth and setupAdapter read it without a null
	 * check, so they must run only after a successful load.
	 */
	private ArrayList<AListViewOneBean.AListViewOneItemBean> items;
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewTempletDao templetDao;
	private String templetId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_album_detail_list);
		templetDao = new ViewTempletDao(this);
		templetDao.setListener(this);
		if (getIntent() != null){
			// Used as params[alias] for the list request and passed on as "alias" to the search
			// screen.
			templetId = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_ID");
		}
		
		initViewPager();
		loadData(false);
		
		
		findViewById(R.id.video_search_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.video_search_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(G5_TabGridWithSearch.this, Search_CommonSearchActivity.class);
				Bundle bundle = new Bundle();
				// The search screen resolves its templet from this class's simple name and, for
				// templets with flag "2", sends this alias as params[alias].
				bundle.putString("alias", templetId);
				bundle.putString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME",
                        G5_TabGridWithSearch.class.getSimpleName());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	
	/**
	 * Last position given to PageChangeListener.onPageSelected, which compares the new position against it.
	 */
	private int currentPage = 0;
	private void initViewPager(){
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSuccess(int requestCode, BaseBean result) {
		switch(requestCode){
			// Matches the request code passed in loadData; any other code is ignored.
			case 100:
				listBean = (AListViewOneBean)result;
				items = listBean.getData();
				// With null data, no tabs or pages are built and the screen stays empty.
				if (items == null) {
					break;
				}
				// Tabs are built before pages, and both loop over items in the same order.
				buildTabs();
				setupAdapter();
				break;
		}
		
	}
	
	
	public void loadData(boolean isAppend){
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("params[lastId]", lastId);
		map.put("params[alias]", templetId);
		// The api name comes from the inherited viewTemplet.
		map.put("api", viewTemplet.getApi());
		templetDao.getAListViewOneBean(map,100,isAppend);
	}
	
	@Override
	public void onStart(int requestCode) {
		
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		
	}
	
	private void buildTabs(){
		// Clearing the lists and the layout first keeps a repeated call from duplicating tabs.
		tabViews.clear();
		tabSelectedStates.clear();
		LinearLayout tabLayout = (LinearLayout)findViewById(R.id.tab_linear);
		tabLayout.removeAllViews();
		TypedArray typedArr =  obtainStyledAttributes(new int[]{R.attr.t_1});
		TypedArray lArr = obtainStyledAttributes(new int[]{R.attr.l_1});
		for (int i=0;i<items.size();i++){
			TextView tab = new TextView(this);
			tab.setText(items.get(i).getName());
			tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			ThemeManager.setTextColorAttr(R.attr.t_1, tab);
			// Each tab is an equal share of the screen width, with weight 1. For example, a 1080px
			// screen with 4 items gives 270px per tab.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getTabWidth(), LinearLayout.LayoutParams.MATCH_PARENT,1);
			tab.setLayoutParams(params);
			tab.setGravity(Gravity.CENTER);
			tabViews.add(tab);
			tabLayout.addView(tab);
			// A divider goes between tabs but not after the last one. It is 1px wide and 16dp
			// tall, so a density of 3 gives 48px.
			if (i != items.size()-1){
				ImageView line = new ImageView(this);
				LinearLayout.LayoutParams sl = new LinearLayout.LayoutParams(1,(int) (16 * AndroidApiUtils.getDensity(this)));
				line.setLayoutParams(sl);
				ThemeManager.setBackgroundAttrFallback(R.attr.l_1, line);
				tabLayout.addView(line);
			}
			tab.setOnClickListener(new TabClickListener(i));
			boolean isSelected =false;
			// The first tab starts with the selected background, which matches the pager's initial
			// page 0 and currentPage 0.
			if (i==0){
				tab.setBackgroundResource(R.drawable.templet_tab_bac);
				isSelected = true;
			}
			tabSelectedStates.add(isSelected);
		
		}
		typedArr.recycle();
		lArr.recycle();
	}
	
	public int getTabWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// With zero items this returns 0, which avoids a division by zero.
		if (items.size() > 0){
			return screenWidth / items.size(); 
		}else{
			return 0;
		}
		
	}
	
	/**
	 * Holds the index of its tab. setCurrentItem fires onPageSelected, which does the restyling.
	 */
	public class TabClickListener implements View.OnClickListener{
		private int position = 0;
		public TabClickListener(int position){ 
			super();
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
		
	}
	
	private void setupAdapter(){
		for (int i=0;i<items.size();i++){
			GridViewFragment02 fragment = new GridViewFragment02();
			Bundle bundle = new Bundle();
			// Each page gets its item's id as parentId, a fixed api name, TEMPLET_NAME as its
			// origin and the templet as a parcelable.
			bundle.putString("parentId", items.get(i).getId());
			bundle.putString("api", "supersubject.getsub");
			bundle.putString("from", TEMPLET_NAME);
			bundle.putParcelable("VIEWTEMPLET", viewTemplet);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// An offscreen limit equal to the item count keeps every page alive instead of recreating
		// pages on swipe.
		viewPager.setOffscreenPageLimit(items.size());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d("k", "onPageScrollStateChanged - " + state);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if( position > currentPage){
				int width = getTabWidth();
			}else if (position < currentPage){
				int width = getTabWidth();
		         
			}
			// The position is stored before the tabs are restyled, so the next call compares
			// against this page.
			currentPage = position;
			TypedArray tArr = obtainStyledAttributes(new int[]{R.attr.t_7});
			TypedArray typedArr =  obtainStyledAttributes(new int[]{R.attr.t_1});
			// The selected tab gets templet_tab_bac with t_7 text. Every other tab gets the b_4
			// background with t_1 text.
			for (int i=0;i<tabViews.size();i++){
				TextView tv = tabViews.get(i);;
				if( position == i){
					tv.setBackgroundResource(R.drawable.templet_tab_bac);
					ThemeManager.setTextColorAttr(R.attr.t_7, tv);
				}else{

					ThemeManager.setBackgroundAttrFallback(R.attr.b_4, tv);
					ThemeManager.setTextColorAttr(R.attr.t_1, tv);
				
				}
				
			}
			tArr.recycle();
			typedArr.recycle();
		}
		
	}
	
}

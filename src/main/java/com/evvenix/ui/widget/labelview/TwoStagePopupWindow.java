/*
 * Shows a two-level menu as two lists in a full-screen dimmed popup. Tapping a first-level entry
 * either loads its submenu into the second list or, when it has none, reports the choice and
 * closes. setMenuData fills the first list and preloads the second with the first entry's submenu.
 * Both adapters and lists are created once in initView and reused, and each fill replaces the
 * tapped list's click handler. The id passed to the caller's listener is always a first-level
 * position: its own position for a first-level tap, or the parent's position for a second-level
 * tap.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.support.component.R;

/**
 * 视图比较复杂，单独写一个,分类、排序选项显示
 *
 */
public class TwoStagePopupWindow extends CommonPopupWindow {

	private TwoStageAdapter mStageOneAdapter;

	private TwoStageAdapter mStageTwoAdapter;
	
	private ListView mStageOne;

	private ListView mStageTwo;

	

	public TwoStagePopupWindow(Context context) {
		super(context);
		
		initView();
	}

	

	protected void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.two_stage_popup_window, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		if(ThemeManager.isNightMode()){
			View mask = new View(mContext);
			mask.setBackgroundColor(0x7f000000);
			((ViewGroup)view).addView(mask);
		}
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
		setFocusable(true);
		mStageOne = (ListView) view.findViewById(R.id.stageOne);
		mStageTwo = (ListView) view.findViewById(R.id.stageTwo);
		// Unlike the second-level adapter, the first-level adapter is built with the extra false
		// argument.
		mStageOneAdapter = new TwoStageAdapter(mContext,false);
		mStageOne.setAdapter(mStageOneAdapter);
		mStageTwoAdapter = new TwoStageAdapter(mContext);
		mStageTwo.setAdapter(mStageTwoAdapter);

		// While showing, both press and release of the menu key are consumed, but only the press
		// dismisses.
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						dismiss();
					}
					return true;
				}
				return false;
			}
		});
		// Tapping the empty area outside the lists closes the popup.
		view.findViewById(R.id.space_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	
	@Override
	public void setMenuData(MenuData menuData, AdapterView.OnItemClickListener itemClickListener, TextView tv) {
		super.setMenuData(menuData, itemClickListener, tv);
		if (null != menuData && menuData.getMenuDataList() != null && !menuData.getMenuDataList().isEmpty()) {
			fillStageOne(menuData, itemClickListener);
			// The second list starts with the first entry's submenu. If that submenu is null, the
			// second list is emptied.
			if (menuData.getMenuDataList().get(0).getStageTwoMenu() == null) {
				mStageTwoAdapter.clearMenuData();
				mStageTwoAdapter.clearLastMenuCheckStatus();
			}
			// With a null submenu, fillStageTwo changes nothing, so the second list stays cleared;
			// onePos is 0 because the preloaded submenu belongs to the first entry.
			fillStageTwo(0,menuData.getMenuDataList().get(0).getStageTwoMenu(),itemClickListener);
		}
	}
	
	
	private void fillStageOne(final MenuData menuData,final AdapterView.OnItemClickListener itemClickListener) 
	{		
		if(null != menuData&&menuData.getMenuDataList()!=null)
		{
			mStageOneAdapter.setMenuData(menuData.getMenuDataList());
			mStageOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 MenuData.MenuMasterData menuMasterData = mStageOneAdapter.getItem(position);
					 if (null != menuMasterData) 
					 {
						 // The first-level check is applied before deciding whether the entry is a
						 // leaf.
						 mStageOneAdapter.setCheckedMenu(menuMasterData);
						 if(mTitle!=null)
						 {
							 mTitle.setText(TextUtils.isEmpty(menuMasterData.getShowName())?menuMasterData.getMenuName():menuMasterData.getShowName());
						 }
						 // A leaf entry empties the second list and its previous check, reports
						 // the choice and closes the popup.
						 if(menuMasterData.getStageTwoMenu()==null)
						 {
							 mStageTwoAdapter.clearMenuData();
							 if(mTitle!=null)
							 {
								 mTitle.setText(TextUtils.isEmpty(menuMasterData.getShowName())?menuMasterData.getMenuName():menuMasterData.getShowName());
							 }
							 mStageTwoAdapter.clearLastMenuCheckStatus();
							 if(itemClickListener!=null)
							 {
								 // Both position and id carry the first-level index here.
								 itemClickListener.onItemClick(parent, view, position, position);
							 }
							 if(isShowing())
							 {
								 dismiss();
							 }
						 }else
						 {
							 // An entry with a submenu keeps the popup open and records its
							 // position as onePos for later second-level taps.
							 fillStageTwo(position, menuMasterData.getStageTwoMenu(),itemClickListener);
						 }
					 }
				}
			});
			
		}
	}

	private void fillStageTwo(final int onePos,MenuData menuData,final AdapterView.OnItemClickListener itemClickListener)
	{
		// A null submenu leaves the second list's items and click handler unchanged.
		if(null != menuData&&menuData.getMenuDataList()!=null)
		{
			mStageTwoAdapter.setMenuData(menuData.getMenuDataList());
			mStageTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					 MenuData.MenuMasterData menuMasterData = mStageTwoAdapter.getItem(position);
					 if (null != menuMasterData) 
					 {
						 mStageTwoAdapter.setCheckedMenu(menuMasterData);
						 if(mTitle!=null)
						 {
							 mTitle.setText(TextUtils.isEmpty(menuMasterData.getShowName())?menuMasterData.getMenuName():menuMasterData.getShowName());
						 }
						 if(itemClickListener!=null)
						 {
							 // The position is the second-level row and the id is the parent's
							 // first-level index: the third submenu entry under the second
							 // first-level entry gives position 2 and id 1.
							 itemClickListener.onItemClick(parent, view, position, onePos);
						 }
						 if(isShowing())
						 {
							 dismiss();
						 }
					 }
				}
			});
			
		}
	}
	

}

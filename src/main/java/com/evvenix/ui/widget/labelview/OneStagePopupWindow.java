/*
 * Shows menu options as a single list in a full-screen dimmed popup and reports the chosen option.
 * initView inflates the layout, binds one adapter that later calls reuse, and closes the popup on
 * the menu key or a tap on the spare area. setMenuData fills the list only when the menu list is
 * non-empty. A tap marks the item checked in the adapter, updates the title view, forwards the
 * click with the menu id as the id argument, and dismisses.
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

public class OneStagePopupWindow extends CommonPopupWindow {

	private ListView mStageOne;

	private TwoStageAdapter mStageOneAdapter;

	public OneStagePopupWindow(Context context) {
		super(context);

		initView();
	}

	protected void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.one_stage_popup_window, null);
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
		mStageOneAdapter = new TwoStageAdapter(mContext);
		mStageOne.setAdapter(mStageOneAdapter);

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
		// Tapping the empty area outside the list closes the popup.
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
		// A null or empty list leaves the previous items and click handler in place.
		if (null != menuData && menuData.getMenuDataList() != null && !menuData.getMenuDataList().isEmpty()) {
			fillStageOne(menuData, itemClickListener);
		}
	}

	private void fillStageOne(final MenuData menuData, final AdapterView.OnItemClickListener itemClickListener) {
		if (null != menuData && menuData.getMenuDataList() != null) {
			mStageOneAdapter.setMenuData(menuData.getMenuDataList());
			mStageOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MenuData.MenuMasterData menuMasterData = mStageOneAdapter.getItem(position);
					if (null != menuMasterData) {
						mStageOneAdapter.setCheckedMenu(menuMasterData);
						if (mTitle != null) {
							mTitle.setText(TextUtils.isEmpty(menuMasterData.getShowName()) ? menuMasterData.getMenuName() : menuMasterData.getShowName());
						}

						if (null != itemClickListener) {
							// The caller receives the item's menu id in the id argument instead of
							// the list row id.
							itemClickListener.onItemClick(parent, view, position, menuMasterData.getMenuId());
						}
						if (isShowing()) {
							dismiss();
						}
					}
				}
			});

		}
	}

}

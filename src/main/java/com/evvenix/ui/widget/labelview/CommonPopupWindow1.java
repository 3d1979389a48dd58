/*
 * Shows menu options as a four-column grid in a full-screen dimmed popup and reports the tapped
 * option to the caller. The constructor inflates the layout and installs the touch and menu-key
 * dismiss handlers. setMenuData binds the grid adapter, replaces the item click handler and
 * schedules a one-time height adjustment based on the grid's laid-out children. A tap checks the
 * entries equal to the tapped item, unchecks the rest, updates the title view, forwards the click
 * and closes the popup.
 */
package com.evvenix.ui.widget.labelview;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.support.component.R;

import java.util.List;

/**
 * 视图比较复杂，单独写一个,分类、排序选项显示
 *
 */
public class CommonPopupWindow1 extends CommonPopupWindow {

	protected GridView mGridView;

	/**
	 * Created lazily on the first setMenuData call and reused afterwards, so the column count is
	 * also set only once.
	 */
	protected FilterAdapter mFilterAdapter;

	public CommonPopupWindow1(Context context) {
		super(context);

		initView();
	}

	protected void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_popup_window, null);
		setContentView(view);
		if (ThemeManager.isNightMode()) {
			View mask = new View(mContext);
			// Extra translucent view added on top of the content only in night mode.
			mask.setBackgroundColor(0x7f000000);
			((ViewGroup) view).addView(mask);
		}
		// The popup covers the whole screen and the translucent background dims the rest.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
		setFocusable(true);
		mGridView = (GridView) view.findViewById(R.id.popup_gridview);
		view.setFocusableInTouchMode(true);
		// Every touch on the root view is consumed; a press dismisses the popup when it is
		// showing.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isShowing()) {
						dismiss();
					}
					return true;
				}
				return true;
			}
		});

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

	}

	/**
	 * Deferred to a layout callback because child heights are only known after the grid lays out;
	 * the listener removes itself so the setLayoutParams call it makes does not start another
	 * adjustment.
	 */
	private void refreshHeight()
	{
		mGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) 
			{
				int line ;
				// Rounds the row count up: 10 items in 4 columns gives 10 / 4 + 1 = 3 rows.
				if (mGridView.getCount() % mGridView.getNumColumns() == 0) {
					line = mGridView.getCount() / mGridView.getNumColumns();
				} else {
					line = mGridView.getCount() / mGridView.getNumColumns() + 1;
				}
				// Rows times the tallest item, plus an 8dp gap between rows and the grid's
				// padding; 3 rows of 100px with 8dp at 16px gives 300 + 32 + padding.
				int height = line*getItemHeightSpace()+Math.max(line-1, 0)* AndroidApiUtils.DipToPixels(mContext,8)+mGridView.getPaddingTop()+mGridView.getPaddingBottom();
				
				// Capped at two thirds of the window height; mContext must be an Activity or the
				// cast throws.
				if(height>AndroidApiUtils.getWindowsHeight((Activity) mContext)*2/3)
				{
					height = AndroidApiUtils.getWindowsHeight((Activity) mContext)*2/3;
				}
				android.view.ViewGroup.LayoutParams param = mGridView.getLayoutParams();
				param.height = height;
				mGridView.setLayoutParams(param);
				mGridView.removeOnLayoutChangeListener(this);
			}
		});
		
	}


	/**
	 * Returns the largest measured child height plus its vertical padding, or -1 when the grid has
	 * no child views yet.
	 */
	private int getItemHeightSpace() {
		int itemHeight = -1;
		for (int i = 0; i < mGridView.getChildCount(); i++) {
			View child = mGridView.getChildAt(i);
			int space = (child.getMeasuredHeight() + child.getPaddingTop()+ child.getPaddingBottom());
			itemHeight = Math.max(itemHeight, space);
		}

		
		return itemHeight;
	}

	@Override
	public void setMenuData(final MenuData menuData, final AdapterView.OnItemClickListener itemClickListener, TextView tv) {
		super.setMenuData(menuData, itemClickListener, tv);
		if (null == mFilterAdapter) {
			mFilterAdapter = new FilterAdapter(mContext);
			mGridView.setAdapter(mFilterAdapter);
			mGridView.setNumColumns(4);
		}

		if (menuData != null) {
			mFilterAdapter.setMenuData(menuData.getMenuDataList());
			// Replaced on every call so the click handler refers to the latest menuData.
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MenuData.MenuMasterData title = mFilterAdapter.getItem(position);
					if (null != title) {
						List<MenuData.MenuMasterData> list = menuData.getMenuDataList();
						int index = list.size();
						for (int i = 0; i < index; i++) {
							// Matches by equals, so every entry equal to the tapped item ends up
							// checked.
							if (list.get(i).equals(mFilterAdapter.getItem(position))) {
								list.get(i).setChecked(true);
							} else {
								list.get(i).setChecked(false);
							}
						}

						if (mTitle != null) {
							mTitle.setText(TextUtils.isEmpty(title.getShowName()) ? title.getMenuName() : title.getShowName());
						}
						// The caller is notified before the grid redraws its checked states and
						// before the popup closes.
						if (null != itemClickListener) {
							itemClickListener.onItemClick(parent, view, position, id);
						}
						mFilterAdapter.notifyDataSetChanged();
						if (isShowing()) {
							dismiss();
						}
					}

				}
			});

		}
		// Runs even when menuData is null, adding another one-time height listener on each call.
		refreshHeight();
	}

}

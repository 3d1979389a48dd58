/*
 * Shows a 4-column grid of items parsed from jsonData, narrowed by two category tabs and a name
 * search box. Both filter and search results are written into displayedItems, the list the grid
 * adapter was built with; the adapter is then notified. Picking a category option runs FilterTask,
 * which matches on the two category choices. Typing runs SearchTask, which matches on name only.
 * The filter panel, the search bar and the tab highlight form shared UI state, and every path that
 * opens one resets the others. Tapping a grid item opens a detail popup.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.content.Context;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.AppConstants;
import com.evvenix.base.R;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.ColumnHorizontalScrollView;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.viewtemplet.adapter.AGirdViewOneFilterAdapter;
import com.evvenix.viewtemplet.adapter.AGridViewFiveListAdapter;
import com.evvenix.viewtemplet.bean.AGridViewFiveBean;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;
import com.evvenix.viewtemplet.listener.PopupGestureListener;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AGridViewFive extends BaseViewTemplet {
	private static final int COLUMNCOUNT = 2; // 最多只有两个tab
	private AGridViewFiveBean pageBean;
	private ArrayList<AGridViewOneBean.AGridViewOneCatalogItemBean> type1Catalog;
	private ArrayList<AGridViewOneBean.AGridViewOneCatalogItemBean> type2Catalog;
	private PopupWindow popupWindow;
	private GridView gridView;
	private ViewAnimator animator;
	private LoadingDialog loadingDialog;
	private ArrayList<AGridViewFiveBean.AGridViewFiveListItemBean> listItems;
	/**
	 * The list given to the grid adapter; it starts as a copy of listItems and each finished task
	 * refills it in place.
	 */
	private ArrayList<AGridViewFiveBean.AGridViewFiveListItemBean> displayedItems = new ArrayList<AGridViewFiveBean.AGridViewFiveListItemBean>();
	private AGridViewFiveListAdapter listAdapter;
	private int screenWidth = 0;
	/**
	 * Tab width in pixels, set in initTabs.
	 */
	private int itemWidth = 0;
	private int columnIndex = 0;
	// tab
	private ColumnHorizontalScrollView columnScrollView;
	private RelativeLayout columnLayout;
	private LinearLayout tabContainer;
	// Filter
	private String type2Filter = "全部";
	/**
	 * Category choices used by doFilter; while a choice equals this default literal, that category
	 * matches every item.
	 */
	private String type1Filter = "全部";
	private RelativeLayout filterLayout;
	private GridView popupGridView;
	private AGirdViewOneFilterAdapter type1FilterAdapter;
	private AGirdViewOneFilterAdapter type2FilterAdapter;
	// 搜索
	private RelativeLayout searchLayout;
	private EditText searchEdit;
	private ImageView searchIcon;
	/**
	 * Right-hand arrow drawables for the tabs; setCompoundDrawables uses the bounds set in
	 * initTabs, and there is one shared pair for all tabs.
	 */
	private Drawable arrowSelected;
	private Drawable arrowNormal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vt_agridviewfive);
		setActionBar();
		// Order matters: loadData fills the catalogs and list that initTabs and bindList read, and
		// initViews finds the views that initPopup, initTabs and bindList use. If checkParams
		// fails, or the catalogs could not be loaded, nothing below is built.
		if (this.checkParams()) {
			this.loadData();
			if (type1Catalog == null || type2Catalog == null) {
				return;
			}
			this.initViews();
			this.initPopup();
			this.initTabs();
			this.bindList();
		}
	}

	/**
	 * Builds the detail popup once; showPopup only fills it in and shows it. Gestures on the
	 * window and its scroll view go to PopupGestureListener, and a click on the root dismisses the
	 * popup.
	 */
	private void initPopup() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(R.layout.vt_agridviewfive_popup, null);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The popup fills its parent and is not focusable.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, false);

		final GestureDetector detector = new GestureDetector(this, new PopupGestureListener(popupWindow));
		popupView.findViewById(R.id.popup_window).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		popupView.findViewById(R.id.popup_scrollview).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		popupView.findViewById(R.id.pop_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Does nothing when the popup is already showing, so a second tap cannot overwrite the details
	 * on screen. The description and type2 rows are hidden when empty.
	 */
	protected void showPopup(View parent, AGridViewFiveBean.AGridViewFiveListItemBean itemBean) {
		if (parent == null || popupWindow == null) {
			return;
		}
		if (!popupWindow.isShowing()) {
			View view = popupWindow.getContentView();
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView type1 = (TextView) view.findViewById(R.id.type1);
			TextView type2 = (TextView) view.findViewById(R.id.type2);
			TextView level = (TextView) view.findViewById(R.id.level);
			TextView desc = (TextView) view.findViewById(R.id.desc);
			ImageView img = (ImageView) view.findViewById(R.id.pic);

			name.setText(itemBean.getName());
			type1.setText("类型： " + itemBean.getType1());
			level.setText("等级： " + itemBean.getLevel());
			if (!TextUtils.isEmpty(itemBean.getDesc())) {
				desc.setVisibility(View.VISIBLE);
				desc.setText("描述： " + itemBean.getDesc());
			} else {
				desc.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(itemBean.getType2())) {
				type2.setVisibility(View.VISIBLE);
				type2.setText(itemBean.getType2());
			} else {
				type2.setVisibility(View.GONE);
			}
			// Clears the previous item's picture first, so it is not seen while the loader fetches
			// the new one.
			img.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(itemBean.getPic(), img, AppConstants.DEFAULT_IMAGE_OPTIONS);
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * On a parse failure the exception is only printed; the catalogs stay null, which makes
	 * onCreate stop before building views.
	 */
	private void loadData() {
		try {
			pageBean = GameApiClient.parseJson(jsonData, AGridViewFiveBean.class);
			type1Catalog = pageBean.getData().getCatalog().getType1();
			type2Catalog = pageBean.getData().getCatalog().getType2();
			listItems = pageBean.getData().getListData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when there are no items, leaving the grid without an adapter. The adapter is
	 * created only once, so calling this again keeps whatever is currently displayed.
	 */
	private void bindList() {
		if (listItems != null && listItems.size() > 0) {
			if (listAdapter == null) {
				displayedItems.clear();
				displayedItems.addAll(listItems);
				listAdapter = new AGridViewFiveListAdapter(this, displayedItems);
			}
			gridView.setAdapter(listAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Before showing details, tapping an item closes the search bar and the filter
					// panel and hides the keyboard.
					if (displayedItems != null && position < displayedItems.size()) {
						resetFilters();
						AndroidApiUtils.hideInput(AGridViewFive.this, searchEdit);
						AGridViewFive.this.showPopup(parent, displayedItems.get(position));
					}
				}
			});
		}
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.gridview);
		// The item grid always has 4 columns; the filter option grid sets its own count in
		// loadFilter.
		gridView.setNumColumns(4);
		loadingDialog = new LoadingDialog(this);
		screenWidth = AndroidApiUtils.getScreenWidth(this);

		columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
		tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
		popupGridView = (GridView) findViewById(R.id.popup_gridview);

		searchLayout = (RelativeLayout) findViewById(R.id.et_layout);
		searchEdit = (EditText) findViewById(R.id.search_et);
		searchIcon = (ImageView) findViewById(R.id.search_iv);
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (searchLayout.getVisibility() == View.VISIBLE) {
					searchLayout.setVisibility(View.GONE);
					searchIcon.setSelected(false);
					AndroidApiUtils.hideInput(AGridViewFive.this, searchEdit);
				} else {
					searchLayout.setVisibility(View.VISIBLE);
					filterLayout.setVisibility(View.GONE);
					for (int i = 0; i < tabContainer.getChildCount(); i++) {
						View itemView = tabContainer.getChildAt(i);
						itemView.setSelected(false);
						TextView title = (TextView) ((RelativeLayout) itemView).getChildAt(0);
						title.setCompoundDrawables(null, null, arrowNormal, null);
						ThemeManager.setTextColorAttr(R.attr.vt_agridone_filter_tv_d, title);
					}
					searchIcon.setSelected(true);
					searchEdit.requestFocus();
					AndroidApiUtils.showInput(AGridViewFive.this, searchEdit);
				}
			}
		});
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text fires searchWatcher, so the search reruns and, with empty
				// text, every item is shown again.
				searchEdit.setText("");
				AndroidApiUtils.hideInput(AGridViewFive.this, searchEdit);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the text, which reruns the search through the watcher, and then starts
				// FilterTask so the list reflects the current category choices.
				searchLayout.setVisibility(View.GONE);
				searchIcon.setSelected(false);
				searchEdit.setText("");
				AndroidApiUtils.hideInput(AGridViewFive.this, searchEdit);
				new FilterTask().execute();
			}
		});
		searchEdit.addTextChangedListener(searchWatcher);
		animator = (ViewAnimator) findViewById(R.id.animator_container);
		View empty_view = EmptyViewUtils.getEmptyView(this, R.drawable.empty_search_icon,
				getString(R.string.agridviewfive_list_empty),
				ThemeManager.resolveColorFromAttr(this, R.attr.vt_agridfive_empty_view_tv));
		// The empty view goes into the animator; the tasks show child 1 when nothing matches and
		// child 0 otherwise.
		animator.addView(empty_view);
	}

	private void initTabs() {
		tabContainer.removeAllViews();
		columnScrollView.setup(this, screenWidth, tabContainer, columnLayout);
		// Two tabs share the screen width less 80dp. For example, with a width of 1080 px and
		// DipToPixels returning 240, each tab is (1080 - 240) / 2 = 420 px.
		itemWidth = (screenWidth - AndroidApiUtils.DipToPixels(this, 80.0F)) / 2;
		for (int i = 0; i < COLUMNCOUNT; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			View itemView = LayoutInflater.from(this).inflate(R.layout.vt_grid_horizontal_item, null);
			TextView title = (TextView) itemView.findViewById(R.id.name);
			// The title id is the tab index; each tab's label is the first catalog entry's tab
			// name.
			title.setId(i);
			switch (i) {
				case 0:
					title.setText(type1Catalog.get(0).getTabName());
					break;
				case 1:
					title.setText(type2Catalog.get(0).getTabName());
					break;
			}
			ThemeManager.setTextColorStateFromAttr(R.attr.vt_agridviewone_filter_tv_color, new TypedValue(), title);
			Resources resources = getResources();
			arrowSelected = resources.getDrawable(R.drawable.arrow_down_p);
			arrowNormal = resources.getDrawable(R.drawable.arrow_down_d);
			arrowSelected.setBounds(0, 0, arrowSelected.getMinimumWidth(), arrowSelected.getMinimumHeight());
			// Both arrows get the selected arrow's size, so the title does not shift when they are
			// swapped.
			arrowNormal.setBounds(0, 0, arrowSelected.getMinimumWidth(), arrowSelected.getMinimumHeight());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					searchLayout.setVisibility(View.GONE);
					searchIcon.setSelected(false);
					for (int i = 0; i < tabContainer.getChildCount(); i++) {
						View itemView = tabContainer.getChildAt(i);
						// The tab layout's root must be a RelativeLayout whose first child is the
						// title; the cast breaks otherwise.
						TextView title = (TextView) ((RelativeLayout) itemView).getChildAt(0);
						if (itemView == view) {
							title.setCompoundDrawables(null, null, arrowSelected, null);
							if (filterLayout.getVisibility() == View.GONE) {
								filterLayout.setVisibility(View.VISIBLE);
								// Tab index 0 maps to catalog 1 (type1) and index 1 to catalog 2
								// (type2).
								loadFilter(i + 1);
								ThemeManager.setTextColorAttr(R.attr.vt_agridone_filter_tv_p, title);
								itemView.setSelected(true);
							} else if (itemView.isSelected() == false) {
								filterLayout.setVisibility(View.VISIBLE);
								loadFilter(i + 1);
								itemView.setSelected(true);
								ThemeManager.setTextColorAttr(R.attr.vt_agridone_filter_tv_p, title);
							} else {
								itemView.setSelected(false);
								title.setCompoundDrawables(null, null, arrowNormal, null);
								filterLayout.setVisibility(View.GONE);
								ThemeManager.setTextColorAttr(R.attr.vt_agridone_filter_tv_d, title);
							}
						} else {
							itemView.setSelected(false);
							title.setCompoundDrawables(null, null, arrowNormal, null);
							ThemeManager.setTextColorAttr(R.attr.vt_agridone_filter_tv_d, title);
						}
					}
				}
			});
			tabContainer.addView(itemView, i, params);
		}
	}

	/**
	 * Fills the shared option grid with catalog 1 or 2; any other id leaves it unchanged. Each
	 * catalog's adapter is created once and reused, so its selected name survives switching tabs.
	 * The click listener is replaced each time, so taps update the filter of the catalog on
	 * screen.
	 */
	private void loadFilter(int id) {
		if (filterLayout != null) {
			if (id == 1) {
				// One column per option, capped at 5; 3 options give 3 columns, and 8 give 5
				// columns on two rows.
				popupGridView.setNumColumns(type1Catalog.size());
				if (type1Catalog.size() > 5) {
					popupGridView.setNumColumns(5);
				}
				if (type1FilterAdapter == null) {
					type1FilterAdapter = new AGirdViewOneFilterAdapter(this, type1Catalog);
				}
				popupGridView.setAdapter(type1FilterAdapter);
				popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position >= 0 && position < type1Catalog.size()) {
							type1Filter = type1Catalog.get(position).getName();
							type1FilterAdapter.setSelectedName(type1Catalog.get(position).getName());
							type1FilterAdapter.notifyDataSetChanged();
							new FilterTask().execute();
						}
					}
				});
			} else if (id == 2) {
				popupGridView.setNumColumns(type2Catalog.size());
				if (type2Catalog.size() > 5) {
					popupGridView.setNumColumns(5);
				}
				if (type2FilterAdapter == null) {
					type2FilterAdapter = new AGirdViewOneFilterAdapter(this, type2Catalog);
				}
				popupGridView.setAdapter(type2FilterAdapter);
				popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position >= 0 && position < type2Catalog.size()) {
							type2Filter = type2Catalog.get(position).getName();
							type2FilterAdapter.setSelectedName(type2Catalog.get(position).getName());
							type2FilterAdapter.notifyDataSetChanged();
							new FilterTask().execute();
						}
					}
				});
			}
		}
	}

	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			// Every keystroke starts a new SearchTask over the full list.
			new SearchTask().execute();
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	/**
	 * Matches items against both category choices on a background thread. The loading dialog shows
	 * before the work and is dismissed in onFilterDone.
	 */
	private class FilterTask extends AsyncTask<Void, Void, Void> {
		private String filterText;
		private ArrayList<AGridViewFiveBean.AGridViewFiveListItemBean> results
				= new ArrayList<AGridViewFiveBean.AGridViewFiveListItemBean>();

		@Override
		protected Void doInBackground(Void... params) {
			return doFilter(params);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			onFilterDone(aVoid);
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = new LoadingDialog(AGridViewFive.this);
				loadingDialog.show();
			}
		}

		protected Void doFilter(Void... params) {
			if (listItems == null || listItems.size() == 0) {
				return null;
			}
			filterText = searchEdit.getText().toString();
			for (AGridViewFiveBean.AGridViewFiveListItemBean bean : listItems) {
				boolean isContained2 = false;
				boolean isContained1 = false;
				// Category tests are substring tests. An item with a null type2 fails only when a
				// type2 choice is active. Both categories must pass for an item to be kept.
				if (!type2Filter.equals("全部") && (bean.getType2() == null || !bean.getType2().contains(type2Filter))) {
				} else {
					isContained2 = true;
				}
				if (!type1Filter.equals("全部") && !bean.getType1().contains(type1Filter)) {
				} else {
					isContained1 = true;
				}
				if (isContained2 && isContained1) {
					results.add(bean);
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread. It swaps the results into displayedItems, shows either the grid
		 * or the empty view, closes the panel and resets the tabs.
		 */
		protected void onFilterDone(Void aVoid) {
			if (results.size() > 0) {
				displayedItems.clear();
				displayedItems.addAll(results);
				if (listAdapter != null) listAdapter.notifyDataSetChanged();
				animator.setDisplayedChild(0);
			} else {
				displayedItems.clear();
				if (listAdapter != null) listAdapter.notifyDataSetChanged();
				animator.setDisplayedChild(1);
			}
			filterLayout.setVisibility(View.GONE);
			for (int i = 0; i < tabContainer.getChildCount(); i++) {
				View itemView = tabContainer.getChildAt(i);
				itemView.setSelected(false);
				TextView title = (TextView) ((RelativeLayout) itemView).getChildAt(0);
				title.setCompoundDrawables(null, null, arrowNormal, null);
				ThemeManager.setTextColorAttr(R.attr.vt_agridone_filter_tv_d, title);
				if (i == 0) {
					// A tab shows its catalog's tab name while its choice equals the all string
					// resource; otherwise it shows the chosen name, so the active filter stays
					// visible.
					title.setText(type1Filter.equals(getString(R.string.all)) ? type1Catalog.get(0).getTabName() : type1Filter);
				} else if (i == 1) {
					title.setText(type2Filter.equals(getString(R.string.all)) ? type2Catalog.get(0).getTabName() : type2Filter);
				}
			}
			loadingDialog.dismiss();
		}
	}

	/**
	 * Filters by name only and shows no loading dialog; the category choices are not applied here.
	 */
	private class SearchTask extends AsyncTask<Void, Void, Void> {
		private String searchText;
		private ArrayList<AGridViewFiveBean.AGridViewFiveListItemBean> results
				= new ArrayList<AGridViewFiveBean.AGridViewFiveListItemBean>();

		@Override
		protected Void doInBackground(Void... params) {
			return doSearch(params);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			onSearchDone(aVoid);
		}

		@Override
		protected void onPreExecute() {

		}

		protected Void doSearch(Void... params) {
			searchText = searchEdit.getText().toString();
			for (AGridViewFiveBean.AGridViewFiveListItemBean bean : listItems) {
				boolean isContained = false;
				// Empty text keeps every item; otherwise the name must contain the text as a
				// substring.
				if (!TextUtils.isEmpty(searchText) && !bean.getName().contains(searchText)) {
				} else {
					isContained = true;
				}
				if (isContained) {
					results.add(bean);
				}
			}
			return null;
		}

		protected void onSearchDone(Void aVoid) {
			if (results.size() > 0) {
				displayedItems.clear();
				displayedItems.addAll(results);
				if (listAdapter != null) listAdapter.notifyDataSetChanged();
				animator.setDisplayedChild(0);
			} else {
				displayedItems.clear();
				if (listAdapter != null) listAdapter.notifyDataSetChanged();
				animator.setDisplayedChild(1);
			}
		}
	}

	/**
	 * Resets only the UI: the search bar, the filter panel and the tab highlights. Filter values,
	 * search text and displayed items are left as they are.
	 */
	private void resetFilters() {
		searchLayout.setVisibility(View.GONE);
		searchIcon.setSelected(false);
		filterLayout.setVisibility(View.GONE);
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View itemView = tabContainer.getChildAt(i);
			itemView.setSelected(false);
			((TextView) ((RelativeLayout) itemView).getChildAt(0)).setCompoundDrawables(null, null, arrowNormal, null);
			ThemeManager.setTextColorAttr(R.attr.vt_agridone_filter_tv_d, (TextView) ((RelativeLayout) itemView).getChildAt(0));
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a visible popup first so its window does not outlive the activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button closes the screen through ActivityUtil; other items go to
		// the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				ActivityUtil.finishActivity(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

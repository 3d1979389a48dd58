/*
 * Shows a four-column grid of items parsed from the templet's JSON, with two dropdown category
 * tabs and a search box that narrow what the grid shows. loadData fills the full item list and
 * both catalogs, then initViews, initTabs and bindGrid wire the views to that data. SearchTask and
 * FilterTask build a match list off the main thread. Each copies its matches into displayList, the
 * list the grid adapter was built on, notifies the adapter and switches the ViewAnimator between
 * the grid and an empty view. Tapping a grid item clears the search and filter state and opens the
 * next templet with that item's id and name.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.content.res.Resources;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.ColumnHorizontalScrollView;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.viewtemplet.adapter.AGirdViewOneFilterAdapter;
import com.evvenix.viewtemplet.adapter.AGridViewThreeListAdapter;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;
import com.evvenix.viewtemplet.bean.AGridViewOneBean.AGridViewOneCatalogItemBean;
import com.evvenix.viewtemplet.bean.AGridViewOneBean.AGridViewOneListItemBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

/**
 * 宫格列表模板3
 * 
 */
public class AGridViewThree extends BaseViewTemplet {

    private GridView gridView;
    private AGridViewOneBean gridBean;
    /**
     * Every item as parsed. Both tasks search this list, so a search or filter always starts from
     * the whole set and not from the last result.
     */
    private ArrayList<AGridViewOneListItemBean> listData;
    private LinearLayout columnContainer;
    private ColumnHorizontalScrollView columnScrollView;
    private RelativeLayout columnLayout;
    private GridView popupGridView;
    private AGirdViewOneFilterAdapter type2Adapter;
    /**
     * Options for the second tab. Its first entry supplies the tab's default label.
     */
    private ArrayList<AGridViewOneCatalogItemBean> type2Catalog;
    private ArrayList<AGridViewOneCatalogItemBean> type1Catalog;
    /**
     * The current choices from the two filter panels. The value 全部 makes FilterTask accept any
     * type for that tab.
     */
    private String selectedType2 = "全部";
    private String selectedType1 = "全部";
    private Drawable selectedArrow;
    private Drawable normalArrow;
    private AGirdViewOneFilterAdapter type1Adapter;
    private AGridViewThreeListAdapter listAdapter;
    private LoadingDialog loadingDialog;
    private RelativeLayout filterLayout;
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private ImageView searchIcon;
    private ViewAnimator animator;
    /**
     * What the grid currently shows. It starts as a copy of listData in bindGrid, and both tasks
     * refill it in place.
     */
    private ArrayList<AGridViewOneListItemBean> displayList = new ArrayList<AGridViewOneListItemBean>();
    private int screenWidth = 0;
    /**
     * Width in pixels given to each tab, set in initTabs.
     */
    private int itemWidth = 0;
    private int selectedIndex = 0;
    /**
     * Number of tabs built in initTabs. Index 0 filters by type1 and index 1 by type2.
     */
    private final int tabCount = 2;

    /**
     * Order matters: tab labels need the catalogs from loadData, and initTabs and bindGrid use the
     * views, screen width and arrows set up before them. Without data, or when the catalogs could
     * not be loaded, only the action bar is set up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_agridviewone);

        setActionBar();
        if (this.hasData()) {
            loadData();
            if (type1Catalog == null || type2Catalog == null)
                return;
            initViews();
            initTabs();
            bindGrid();
        }
    }

    /**
     * 获取gridview数据
     */
    private void loadData() {
        // A parse failure, or a null data or catalog object, throws and is printed here. The
        // catalogs then stay null, so onCreate stops before building the views.
        try {
            gridBean = GameApiClient.parseJson(jsonData, AGridViewOneBean.class);
            type1Catalog = gridBean.getData().getCatalog().getType1();
            type2Catalog = gridBean.getData().getCatalog().getType2();
            listData = gridBean.getData().getListData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据获取到的gridview数据来绑定gridview
     */
    private void bindGrid() {
        // With no items nothing is bound, so the grid gets no adapter and no click listener.
        if (listData != null && listData.size() > 0) {

            // The adapter is built only once, so a later call rebinds the same adapter without
            // resetting displayList to the full list.
            if (listAdapter == null) {
                displayList.clear();
                displayList.addAll(listData);
                listAdapter = new AGridViewThreeListAdapter(this, displayList);
            }
            gridView.setAdapter(listAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bound check guards against a click arriving after a search or filter has
                    // shrunk displayList.
                    if (displayList != null && position < displayList.size()) {
                        // Closing the search box and filter panel first leaves the screen in a
                        // neutral state when the user comes back.
                        resetFilters();
                        Bundle bundle = new Bundle();
                        bundle.putString("VIEWTEMPLET_PARAM_ID", displayList.get(position).getId());
                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", displayList.get(position).getName());
                        startTemplet(AGridViewThree.this, viewTemplet, bundle);
                    }
                }
            });
        }
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setNumColumns(4);
        loadingDialog = new LoadingDialog(this);

        // Screen width is read once here and later sizes both the scroll view and the tabs.
        screenWidth = AndroidApiUtils.getScreenWidth(this);
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        columnContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        popupGridView = (GridView) findViewById(R.id.popup_gridview);

        searchLayout = (RelativeLayout) findViewById(R.id.et_layout);
        searchEdit = (EditText) findViewById(R.id.search_et);
        searchIcon = (ImageView) findViewById(R.id.search_iv);

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (searchLayout.getVisibility() == View.VISIBLE) { // 如果已经显示

                    searchLayout.setVisibility(View.GONE); // 要隐藏
                    searchIcon.setSelected(false);
                    AndroidApiUtils.hideInput(AGridViewThree.this, searchEdit);

                } else { // 如果没有显示

                    searchLayout.setVisibility(View.VISIBLE); // 显示出来
                    // Opening search closes any open filter panel and returns every tab to its
                    // unselected gray look with the normal arrow, so the two panels are never
                    // shown together.
                    filterLayout.setVisibility(View.GONE);

                    for (int i = 0; i < columnContainer.getChildCount(); i++) {
                        View view = columnContainer.getChildAt(i);
                        view.setSelected(false);
                        TextView mTextView = (TextView) ((RelativeLayout) view).getChildAt(0);
                        mTextView.setCompoundDrawables(null, null, normalArrow, null);
                        ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, mTextView);
                    }

                    searchIcon.setSelected(true);
                    searchEdit.requestFocus(); // 设置焦点
                    AndroidApiUtils.showInput(AGridViewThree.this, searchEdit);

                }
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Clearing the text fires searchWatcher, which searches again with an empty
                // keyword. An empty keyword matches every item.
                searchEdit.setText("");
                AndroidApiUtils.hideInput(AGridViewThree.this, searchEdit);

            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                searchIcon.setSelected(false);
                // As with the delete button, this clear starts a SearchTask that restores every
                // item. The FilterTask started below then applies the current tab choices.
                searchEdit.setText("");
                AndroidApiUtils.hideInput(AGridViewThree.this, searchEdit);
                FilterTask filterTask = new FilterTask();
                filterTask.execute();

            }
        });

        // Every text change starts a new SearchTask.
        searchEdit.addTextChangedListener(searchWatcher);

        animator = (ViewAnimator) this.findViewById(R.id.animator_container);
        // 创建无结果时显示的视图
        View emptyView = EmptyViewUtils.getEmptyView(this, R.drawable.empty_search_icon, getString(R.string.agridviewthree_list_empty),
            ThemeManager.resolveColorFromAttr(this, R.attr.vt_agridthree_empty_view_tv));
        // The empty view is appended to the animator. The tasks show child 1 when nothing matches
        // and child 0 otherwise.
        animator.addView(emptyView);
    }

    /**
     * 初始化分类导航
     */
    private void initTabs() {
        // 初始化布局的宽高
        columnContainer.removeAllViews();
        // Removing old tabs first keeps a repeated call from adding a second set.
        columnScrollView.setup(this, screenWidth, columnContainer, columnLayout);

        // Both tabs share the screen width minus an 80 dp margin. For example, if 80 dp comes to
        // 240 px on a 1080 px wide screen, each tab gets (1080 - 240) / 2 = 420 px.
        itemWidth = (screenWidth - AndroidApiUtils.DipToPixels(this, 80.0F)) / 2;
        for (int i = 0; i < tabCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            View itemView = LayoutInflater.from(this).inflate(R.layout.vt_grid_horizontal_item, null);

            TextView itemText = (TextView) itemView.findViewById(R.id.name);
            // The text view's id is set to the tab index.
            itemText.setId(i);

            switch (i) {
                case 0:
                    // Each tab's label starts as the tab name of its catalog's first entry, so
                    // each catalog needs at least one entry or this line throws.
                    itemText.setText(type1Catalog.get(0).getTabName());
                    break;
                case 1:
                    itemText.setText(type2Catalog.get(0).getTabName());
                    break;

                default:
                    break;
            }

            TypedValue tv = new TypedValue();
            ThemeManager.setTextColorStateFromAttr(R.attr.top_category_scroll_text_color_day, tv, itemText);
            Resources resources = this.getResources();
            selectedArrow = resources.getDrawable(R.drawable.arrow_down_p);
            normalArrow = resources.getDrawable(R.drawable.arrow_down_d);
            selectedArrow.setBounds(0, 0, selectedArrow.getMinimumWidth(), selectedArrow.getMinimumHeight());
            // The normal arrow gets the selected arrow's minimum size, so swapping the two never
            // changes the tab's size.
            normalArrow.setBounds(0, 0, selectedArrow.getMinimumWidth(), selectedArrow.getMinimumHeight());
            // 点击 列表
            itemView.setOnClickListener(new View.OnClickListener() {
                // The handler walks every tab, and the loop index i is each tab's position in
                // columnContainer. The clicked tab at index 0 opens panel 1 (type1), and index 1
                // opens panel 2 (type2). All other tabs are cleared. The clicked tab opens its
                // panel if the panel is closed or belongs to the other tab, and closes it if the
                // tab was already selected.
                public void onClick(View v) {
                    searchLayout.setVisibility(View.GONE);
                    searchIcon.setSelected(false);

                    for (int i = 0; i < columnContainer.getChildCount(); i++) {
                        View view = columnContainer.getChildAt(i);
                        TextView mTextView = (TextView) ((RelativeLayout) view).getChildAt(0);

                        if (view != v) {

                            view.setSelected(false);
                            mTextView.setCompoundDrawables(null, null, normalArrow, null);
                            ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, mTextView);
                        } else {
                            mTextView.setCompoundDrawables(null, null, selectedArrow, null);
                            if (filterLayout.getVisibility() == View.GONE) {
                                filterLayout.setVisibility(View.VISIBLE);

                                showFilter(i + 1);
                                ThemeManager.setTextColorAttr(R.attr.tv_red_ce5751, mTextView);
                                v.setSelected(true);
                            } else {
                                // Here the panel is already open. If the other tab opened it, its
                                // contents switch to this tab. If this tab opened it, a second tap
                                // closes it.
                                if (!v.isSelected()) {
                                    filterLayout.setVisibility(View.VISIBLE);
                                    showFilter(i + 1);
                                    v.setSelected(true);
                                    ThemeManager.setTextColorAttr(R.attr.tv_red_ce5751, mTextView);
                                } else {
                                    v.setSelected(false);
                                    mTextView.setCompoundDrawables(null, null, normalArrow, null);
                                    filterLayout.setVisibility(View.GONE);
                                    ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, mTextView);
                                }
                            }
                        }
                    }
                }
            });
            // Each tab is added at its own index, which matches the index used by the click
            // handler and by FilterTask's label update.
            columnContainer.addView(itemView, i, params);
        }
    }

    /**
     * 填充筛选布局
     */
    private void showFilter(int id) {

        // An id other than 1 or 2 leaves the panel unchanged.
        if (filterLayout != null) {
            if (id == 1) {

                // One column per catalog entry lays all options out in a single row.
                popupGridView.setNumColumns(type1Catalog.size());
                // Each filter adapter is created once and reused when its panel opens again, so it
                // keeps the highlighted choice.
                if (type1Adapter == null)
                    type1Adapter = new AGirdViewOneFilterAdapter(this, type1Catalog);

                popupGridView.setAdapter(type1Adapter);
                popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= 0 && position < type1Catalog.size()) {
                            // The chosen name is stored for FilterTask and highlighted in the
                            // panel. A FilterTask then refreshes the grid and closes the panel.
                            selectedType1 = type1Catalog.get(position).getName();

                            type1Adapter.setSelectedName(type1Catalog.get(position).getName());
                            type1Adapter.notifyDataSetChanged();
                            FilterTask filterTask = new FilterTask();
                            filterTask.execute();
                        }
                    }
                });
            } else if (id == 2) {
                popupGridView.setNumColumns(type2Catalog.size());
                if (type2Adapter == null)
                    type2Adapter = new AGirdViewOneFilterAdapter(this, type2Catalog);

                popupGridView.setAdapter(type2Adapter);
                popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= 0 && position < type2Catalog.size()) {
                            // Same flow as the type1 panel, but the choice goes into
                            // selectedType2.
                            selectedType2 = type2Catalog.get(position).getName();

                            type2Adapter.setSelectedName(type2Catalog.get(position).getName());
                            type2Adapter.notifyDataSetChanged();
                            FilterTask filterTask = new FilterTask();
                            filterTask.execute();
                        }
                    }
                });
            }
        }

    }

    /**
     * 重置筛选，搜索框，列表
     */
    private void resetFilters() {
        // Closes the search box and filter panel and sets every tab back to unselected, with gray
        // text and the normal arrow. The grid contents and the chosen filter values are kept.
        searchLayout.setVisibility(View.GONE);
        searchIcon.setSelected(false);
        filterLayout.setVisibility(View.GONE);
        for (int i = 0; i < columnContainer.getChildCount(); i++) {
            View view = columnContainer.getChildAt(i);
            view.setSelected(false);
            TextView mTextView = (TextView) ((RelativeLayout) view).getChildAt(0);
            mTextView.setCompoundDrawables(null, null, normalArrow, null);
            ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, mTextView);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes this screen through ActivityUtil instead of the default
                // handling.
                ActivityUtil.finishActivity(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only onTextChanged does anything. The other two callbacks are required by the interface and
     * are left empty.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            SearchTask searchTask = new SearchTask();
            searchTask.execute();

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 根据关键字查询列表
     * 
     */

    private class SearchTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds this run's matches. The shared displayList is only touched in onPostExecute, on
         * the main thread.
         */
        private ArrayList<AGridViewOneListItemBean> matchesData = new ArrayList<AGridViewOneListItemBean>();
        private String keyword;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            // The keyword is matched as a case-sensitive substring of the item name, and an empty
            // keyword matches every item. For example, the keyword "ab" keeps "cab" but not "AB".
            keyword = searchEdit.getText().toString();
            for (AGridViewOneListItemBean d : listData) {
                boolean bMatches = false;

                if (TextUtils.isEmpty(keyword)) {
                    bMatches = true;
                } else {
                    if (d.getName().indexOf(keyword) != -1)
                        bMatches = true;
                }
                if (bMatches)
                    matchesData.add(d);
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            // With matches, the grid shows them. With none, displayList is emptied and the empty
            // view is shown instead.
            if (matchesData.size() > 0) {
                displayList.clear();
                displayList.addAll(matchesData);
                listAdapter.notifyDataSetChanged();
                animator.setDisplayedChild(0);

            } else {

                displayList.clear();
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
                animator.setDisplayedChild(1);

            }

        }

    }

    /**
     * 根据筛选结果查询列表
     * 
     */

    private class FilterTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled only in doInBackground and read in onPostExecute.
         */
        private ArrayList<AGridViewOneListItemBean> matchesData = new ArrayList<AGridViewOneListItemBean>();
        private String keyword;

        protected void onPreExecute() {
            super.onPreExecute();

            // The loading dialog stays up for the filter run and is dismissed at the end of
            // onPostExecute.
            if (loadingDialog != null)
                loadingDialog.show();
            else {
                loadingDialog = new LoadingDialog(AGridViewThree.this);
                loadingDialog.show();
            }
        }

        protected Void doInBackground(Void... params) {
            // With no items, matchesData stays empty and onPostExecute shows the empty view.
            if (listData == null || listData.size() == 0)
                return null;

            keyword = searchEdit.getText().toString();

            for (AGridViewOneListItemBean d : listData) {

                boolean bMatches2 = false;
                boolean bMatches1 = false;

                // An item is kept only when it passes both tab filters. For example, with
                // selectedType1 set to 全部 and selectedType2 set to a type name T, every item whose
                // type2 is T is kept, whatever its type1.
                if (selectedType2.equals("全部") || selectedType2.equals(d.getType2()))
                    bMatches2 = true;

                if (selectedType1.equals("全部") || d.getType1().equals(selectedType1))
                    bMatches1 = true;

                if (bMatches1 && bMatches2)
                    matchesData.add(d);
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            if (matchesData.size() > 0) {
                displayList.clear();
                displayList.addAll(matchesData);
                listAdapter.notifyDataSetChanged();
                animator.setDisplayedChild(0);
            } else {
                displayList.clear();
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
                animator.setDisplayedChild(1);
            }

            // After filtering, the panel closes and every tab returns to its unselected look.
            filterLayout.setVisibility(View.GONE);

            for (int i = 0; i < columnContainer.getChildCount(); i++) {
                View view = columnContainer.getChildAt(i);
                view.setSelected(false);
                TextView mTextView = (TextView) ((RelativeLayout) view).getChildAt(0);
                mTextView.setCompoundDrawables(null, null, normalArrow, null);
                ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, (TextView) ((RelativeLayout) view).getChildAt(0));

                // Each tab's label becomes its current choice. When the choice equals the string
                // resource R.string.all, the label falls back to the catalog's first tab name. Tab
                // 0 shows selectedType1 and tab 1 shows selectedType2.
                if (i == 0)
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setText(selectedType1
                        .equals(AGridViewThree.this.getString(R.string.all)) ? type1Catalog.get(0).getTabName() : selectedType1);
                else if (i == 1)
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setText(selectedType2
                        .equals(AGridViewThree.this.getString(R.string.all)) ? type2Catalog.get(0).getTabName() : selectedType2);
            }

            loadingDialog.dismiss();
        }

    }
}

/*
 * Shows a two-tab, filterable and searchable grid of items parsed from jsonData. onCreate parses
 * the JSON into two catalogs and a cached item list. It then binds the views, builds one tab per
 * catalog and attaches the grid, skipping all view setup when either catalog is missing. Tapping a
 * tab opens a popup grid of that catalog's entries, and picking one stores the choice and starts
 * FilterTask. Typing in the search box starts SearchTask. Both tasks rebuild dataShow from
 * listData; the list adapter holds dataShow, and the tasks switch the animator between results and
 * an empty view.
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
import com.evvenix.resources.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.viewtemplet.adapter.AGirdViewOneFilterAdapter;
import com.evvenix.viewtemplet.adapter.AGridViewOneListAdapter;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

/**
 * Uses jsonData, targetActivity, checkParams, setActionBar and startTemplet, which are inherited
 * rather than declared here.
 */
public class AGridViewOne extends BaseViewTemplet {
    // ================================== 成员变量 ==================================
    private AGridViewOneBean bean;

    /**
     * Backs tab 0 and its popup entries; the tab name of element 0 is that tab's default label.
     */
    private ArrayList<AGridViewOneBean.AGridViewOneCatalogItemBean> catalogType1;
    /**
     * Backs tab 1 and its popup entries; the tab name of element 0 is that tab's default label.
     */
    private ArrayList<AGridViewOneBean.AGridViewOneCatalogItemBean> catalogType2;

    /**
     * Right-hand tab arrows: the normal arrow marks a collapsed tab and the selected arrow marks
     * the tab whose popup is open.
     */
    private Drawable normalArrow;
    private Drawable selectedArrow;

    /**
     * setupTabs builds exactly this many tabs, and its switch handles only indexes 0 and 1.
     */
    private final int tabCount = 2;
    private GridView gridView;// 列表视图
    private AGridViewOneListAdapter listAdapter;
    private LoadingDialog loadingDialog;// 选择分类过滤时的Loading条

    private RelativeLayout columnLayout;// 分类栏
    private LinearLayout tabContainer;// 分类容器
    private ColumnHorizontalScrollView tabScrollView;// 分类滚动视图

    /**
     * FilterTask compares this with each item's type2, and the value "全部" skips that check so
     * every item passes.
     */
    private String selectedType2 = "全部";// 被选择的child2，默认为“全部”
    /**
     * FilterTask compares this with each item's type1, and the value "全部" skips that check.
     */
    private String selectedType1 = "全部";// 被选择的child1，默认为“全部”

    // 缓存的GridItem Data，点击分类TAB或搜索的都基于此数据过滤或搜索
    private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> listData;
    // 界面显示的GridItem Data，搜索根据【listData】的进行搜索，该变量只是显示用
    private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> dataShow = new ArrayList<>();

    private RelativeLayout filterLayout;// 分类List Layout
    private GridView popupGrid;// 分类List GridView
    private AGirdViewOneFilterAdapter type2Adapter;// 分类list Adapter
    private AGirdViewOneFilterAdapter type1Adapter;

    /**
     * Set in initViews and used by setupTabs to size the tabs.
     */
    private int screenWidth = 0;
    private int itemWidth = 0; // 一个Item宽度
    private int currentTab = 0;

    /**
     * The tasks show child 0 when there are matches and child 1 when there are none; initViews
     * appends the empty view after the layout's own children.
     */
    private ViewAnimator animator;
    private RelativeLayout searchLayout;
    private ImageView searchIcon;
    private EditText searchEdit;

    // ================================== 生命周期 ==================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示模板UI布局XML
        setContentView(R.layout.vt_agridviewone);
        // 设置ActionBar
        setActionBar();

        // Views, tabs and the grid are set up only when the parameters pass and the catalogs load.
        // Otherwise none of the view fields are assigned.
        if (checkParams()) {
            // loadData catches its own exceptions, so a failed parse leaves the catalogs null and
            // the check below stops setup.
            loadData();
            if (catalogType1 == null || catalogType2 == null) {
                return;
            }
            // Must run before setupTabs and setupListView, which use tabContainer, gridView and
            // screenWidth assigned here.
            initViews();
            setupTabs();
            setupListView();
        }
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        // An exception in parsing or anywhere in the getter chain is printed and swallowed, and
        // fields not yet assigned stay null.
        try {
            // 解析【jsonData】中的json数据
            bean = GameApiClient.parseJson(jsonData, AGridViewOneBean.class);
            catalogType1 = bean.getData().getCatalog().getType1();
            catalogType2 = bean.getData().getCatalog().getType2();
            listData = bean.getData().getListData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据【listData】创建适配器
     */
    private void setupListView() {
        // With null or empty listData no adapter is attached, and listAdapter stays null.
        if (listData != null && listData.size() > 0) {
            if (listAdapter == null) {
                // The adapter is given dataShow itself, so the tasks update the grid by refilling
                // this list and calling notifyDataSetChanged.
                dataShow.clear();
                dataShow.addAll(listData);
                listAdapter = new AGridViewOneListAdapter(this, dataShow);
            }
            gridView.setAdapter(listAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions come from dataShow, the filtered list, so the tapped item is
                    // looked up there rather than in listData.
                    if (dataShow != null && position < dataShow.size()) {
                        // Closes the search bar and the filter popup before the next template
                        // opens.
                        collapseFilters();
                        Bundle bundle = new Bundle();
                        // The next template receives the item's id and name under these two keys.
                        bundle.putString("VIEWTEMPLET_PARAM_ID", dataShow.get(position).getId());
                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", dataShow.get(position).getName());
                        startTemplet(AGridViewOne.this, targetActivity, bundle);
                    }
                }
            });
        }
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        loadingDialog = new LoadingDialog(this);
        screenWidth = AndroidApiUtils.getScreenWidth(this);
        tabScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        popupGrid = (GridView) findViewById(R.id.popup_gridview);
        searchLayout = (RelativeLayout) findViewById(R.id.et_layout);
        searchEdit = (EditText) findViewById(R.id.search_et);
        searchIcon = (ImageView) findViewById(R.id.search_iv);

        // Toggles the search bar. Opening it hides the filter popup and resets every tab to the
        // unselected arrow and gray text. Closing it hides the keyboard.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                    searchIcon.setSelected(false);
                    AndroidApiUtils.hideInput(AGridViewOne.this, searchEdit);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);

                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View localView = tabContainer.getChildAt(i);
                        localView.setSelected(false);
                        TextView tabtext = (TextView) ((RelativeLayout) localView).getChildAt(0);
                        tabtext.setCompoundDrawables(null, null, normalArrow, null);
                        ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, tabtext);
                    }
                    searchIcon.setSelected(true);
                    searchEdit.requestFocus();
                    AndroidApiUtils.showInput(AGridViewOne.this, searchEdit);
                }
            }
        });

        // Clearing the text fires searchWatcher, so SearchTask runs with an empty key and shows
        // all of listData.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                AndroidApiUtils.hideInput(AGridViewOne.this, searchEdit);
            }
        });

        // Hides the search bar and clears the text, which fires a search. It then runs FilterTask
        // so the grid reflects the selected categories again.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                searchIcon.setSelected(false);
                searchEdit.setText("");
                AndroidApiUtils.hideInput(AGridViewOne.this, searchEdit);
                new FilterTask().execute();
            }
        });

        searchEdit.addTextChangedListener(searchWatcher);

        animator = (ViewAnimator) findViewById(R.id.animator_container);
        // The empty view is built here and shown by the tasks when nothing matches.
        View emptyView = EmptyViewUtils.getEmptyView(this, R.drawable.empty_search_icon, getString(R.string.agridviewone_list_empty),
                ThemeManager.resolveColorFromAttr(AGridViewOne.this,R.attr.vt_agridone_empty_view_tv));
        animator.addView(emptyView);
    }

    private void setupTabs() {
        // Clears any earlier tabs so calling this again does not duplicate them.
        tabContainer.removeAllViews();
        tabScrollView.setup(this, screenWidth, tabContainer, columnLayout);

        // Two tabs share the width left after 80dp of margins. For example, a 1080px screen at
        // density 3 gives (1080 - 240) / 2 = 420px per tab.
        itemWidth = (screenWidth - AndroidApiUtils.DipToPixels(this, 80.0F)) / 2;// 减去(屏幕边距和间距)
        for (int j = 0; j < tabCount; j++) {
            String channelItem;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.vt_grid_horizontal_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            // Gives the two tab labels view ids 0 and 1.
            name.setId(j);
            switch (j) {
            case 0:
                // Each catalog must have at least one entry, because its first element supplies
                // the tab label.
                channelItem = catalogType1.get(0).getTabName();
                name.setText(channelItem);
                break;
            case 1:
                channelItem = catalogType2.get(0).getTabName();
                name.setText(channelItem);
                break;
            }
            ThemeManager.setTextColorStateFromAttr(R.attr.top_category_scroll_text_color_day, new TypedValue(), name);
            Resources res = getResources();
            // Loaded on every pass, so the drawables from the last pass are the ones kept in the
            // fields.
            selectedArrow = res.getDrawable(R.drawable.arrow_down_p);
            normalArrow = res.getDrawable(R.drawable.arrow_down_d);
            // setCompoundDrawables draws with the bounds already on a drawable, so bounds are set
            // here. Both arrows use the selected arrow's size so they occupy the same space.
            selectedArrow.setBounds(0, 0, selectedArrow.getMinimumWidth(), selectedArrow.getMinimumHeight());
            normalArrow.setBounds(0, 0, selectedArrow.getMinimumWidth(), selectedArrow.getMinimumHeight());

            view.setOnClickListener(new TabClickListener());
            // Inserted at index j, so child i of tabContainer is tab i, which TabClickListener and
            // FilterTask rely on.
            tabContainer.addView(view, j, params);
        }
    }

    /**
     * Shared by both tabs. It hides the search bar, resets the other tab and toggles the popup for
     * the clicked tab.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            searchLayout.setVisibility(View.GONE);
            searchIcon.setSelected(false);
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View localView = tabContainer.getChildAt(i);
                // Assumes the inflated tab root is a RelativeLayout whose first child is the
                // label.
                TextView tabtext = (TextView) ((RelativeLayout) localView).getChildAt(0);
                if (localView != v) {
                    localView.setSelected(false);
                    tabtext.setCompoundDrawables(null, null, normalArrow, null);
                    ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, tabtext);
                } else {
                    tabtext.setCompoundDrawables(null, null, selectedArrow, null);
                    // Popup closed: open it with the clicked tab's catalog and mark the tab
                    // selected.
                    if (filterLayout.getVisibility() == View.GONE) {

                        filterLayout.setVisibility(View.VISIBLE);
                        // Maps tab index 0 or 1 to showFilterGrid position 1 or 2.
                        showFilterGrid(i + 1);
                        ThemeManager.setTextColorAttr(R.attr.tv_red_ce5751, tabtext);
                        localView.setSelected(true);
                    } else {
                        // Popup open for the other tab: switch its contents to this tab's catalog.
                        if (!localView.isSelected()) {
                            filterLayout.setVisibility(View.VISIBLE);
                            showFilterGrid(i + 1);
                            localView.setSelected(true);
                            ThemeManager.setTextColorAttr(R.attr.tv_red_ce5751, tabtext);
                        } else {
                            localView.setSelected(false);
                            tabtext.setCompoundDrawables(null, null, normalArrow, null);
                            filterLayout.setVisibility(View.GONE);
                            ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, tabtext);
                        }
                    }
                }
            }
        }
    }

    private void showFilterGrid(int position) {
        if (filterLayout == null) {
            return;
        }

        if (position == 1) {
            // All entries share one row; for example, a catalog of 4 entries gives 4 columns.
            popupGrid.setNumColumns(catalogType1.size());
            // Each adapter is created once and reused, so its highlighted selection survives
            // switching between tabs.
            if (type1Adapter == null) {
                type1Adapter = new AGirdViewOneFilterAdapter(this, catalogType1);
            }
            popupGrid.setAdapter(type1Adapter);
            // The single popupGrid is shared by both catalogs, so its click listener is replaced
            // each time to index the catalog now shown.
            popupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    if (index >= 0 && index < catalogType1.size()) {
                        selectedType1 = catalogType1.get(index).getName();
                        // Marks the chosen entry in the popup, then runs FilterTask over listData
                        // with both current selections.
                        type1Adapter.setSelectedName(catalogType1.get(index).getName());
                        type1Adapter.notifyDataSetChanged();
                        new FilterTask().execute();
                    }
                }
            });
        } else if (position == 2) {
            popupGrid.setNumColumns(catalogType2.size());
            if (type2Adapter == null) {
                type2Adapter = new AGirdViewOneFilterAdapter(this, catalogType2);
            }
            popupGrid.setAdapter(type2Adapter);
            popupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < catalogType2.size()) {
                        selectedType2 = catalogType2.get(position).getName();
                        type2Adapter.setSelectedName(catalogType2.get(position).getName());
                        type2Adapter.notifyDataSetChanged();
                        new FilterTask().execute();
                    }
                }
            });
        }
    }

    /**
     * Returns the screen to its resting state: search bar and popup hidden, and every tab shown
     * unselected with gray text.
     */
    private void collapseFilters() {
        searchLayout.setVisibility(View.GONE);
        searchIcon.setSelected(false);
        filterLayout.setVisibility(View.GONE);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View localView = tabContainer.getChildAt(i);
            localView.setSelected(false);
            TextView tabtext = (TextView) ((RelativeLayout) localView).getChildAt(0);
            tabtext.setCompoundDrawables(null, null, normalArrow, null);
            ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, tabtext);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superOut = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            ActivityUtil.finishActivity(this);
            superOut = true;
            break;
        default:
            superOut = super.onOptionsItemSelected(item);
            break;
        }
        return superOut;
    }

    // search
    private class SearchTask extends AsyncTask<Void, Void, Void> {

        /**
         * Matches from the current search and the text that was searched.
         */
        ArrayList<AGridViewOneBean.AGridViewOneListItemBean> sData = new ArrayList<AGridViewOneBean.AGridViewOneListItemBean>();
        String key;

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs off the UI thread through doInBackground. An empty key keeps every item; otherwise
         * an item is kept when its name contains the key as a case-sensitive substring, e.g. key
         * "ab" keeps "xaby" but not "AB". Category selections are not applied here.
         */
        protected Void doSearch(Void... params) {
            key = searchEdit.getText().toString();
            for (AGridViewOneBean.AGridViewOneListItemBean bean : listData) {
                boolean keyRet = TextUtils.isEmpty(key) ? true : bean.getName().indexOf(key) != -1;
                if (keyRet) {
                    sData.add(bean);
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread: with matches it shows them in child 0, otherwise it clears
         * dataShow and shows the empty view.
         */
        protected void onSearchFinished(Void result) {
            if (sData.size() > 0) {
                dataShow.clear();
                dataShow.addAll(sData);
                listAdapter.notifyDataSetChanged();
                animator.setDisplayedChild(0);
            } else {
                dataShow.clear();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                animator.setDisplayedChild(1);
            }
        };

        @Override
        protected Void doInBackground(Void... params) {
            return doSearch(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSearchFinished(result);
        }
    }

    // filter
    private class FilterTask extends AsyncTask<Void, Void, Void> {
        /**
         * Items that pass both category checks.
         */
        ArrayList<AGridViewOneBean.AGridViewOneListItemBean> sData = new ArrayList<AGridViewOneBean.AGridViewOneListItemBean>();
        String key;

        /**
         * With null or empty listData nothing is collected, so onFilterFinished shows the empty
         * view.
         */
        protected Void loadFiltered(Void... params) {
            if (listData == null || listData.size() == 0) {
                return null;
            }
            key = searchEdit.getText().toString();
            for (AGridViewOneBean.AGridViewOneListItemBean dataBean : listData) {
                // Item kept only if each selection is "全部" or equals the item's value; e.g. type1
                // "全部" and type2 "A" keeps items whose type2 is "A", whatever their type1.
                boolean type2Ret = (!selectedType2.equals("全部") && !selectedType2.equals(dataBean.getType2())) ? false : true;
                boolean type1Ret = (!selectedType1.equals("全部") && !dataBean.getType1().equals(selectedType1)) ? false : true;
                if (type2Ret && type1Ret) {
                    sData.add(dataBean);
                }

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created here if initViews has not set one, then stays up until
            // onFilterFinished dismisses it.
            if (loadingDialog != null) {
                loadingDialog.show();
            } else {
                loadingDialog = new LoadingDialog(AGridViewOne.this);
                loadingDialog.show();
            }
        }

        protected void onFilterFinished(Void result) {

            if (sData.size() > 0) {
                dataShow.clear();
                dataShow.addAll(sData);
                listAdapter.notifyDataSetChanged();
                animator.setDisplayedChild(0);
            } else {
                dataShow.clear();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                animator.setDisplayedChild(1);
            }

            // After filtering, the popup closes and both tabs return to the unselected look.
            filterLayout.setVisibility(View.GONE);

            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View localView = tabContainer.getChildAt(i);
                localView.setSelected(false);
                TextView tabtext = (TextView) ((RelativeLayout) localView).getChildAt(0);
                tabtext.setCompoundDrawables(null, null, normalArrow, null);
                ThemeManager.setTextColorAttr(R.attr.tv_gray_adadac, tabtext);

                // Tab labels show the chosen entry's name. When the choice equals the R.string.all
                // text, they fall back to the catalog's first tab name.
                if (i == 0) {
                    String rightText = selectedType1.equals(getString(R.string.all)) ? catalogType1.get(0).getTabName() : selectedType1;
                    tabtext.setText(rightText);
                } else if (i == 1) {
                    String leftText = selectedType2.equals(getString(R.string.all)) ? catalogType2.get(0).getTabName() : selectedType2;
                    tabtext.setText(leftText);
                }
            }

            loadingDialog.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadFiltered(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onFilterFinished(result);
        }
    }

    /**
     * Every text change starts a new SearchTask, including the setText("") calls from the delete
     * and cancel buttons.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            new SearchTask().execute();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}

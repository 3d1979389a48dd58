/*
 * Shows menu entries grouped by category in up to three stacked four-column grids; every grid
 * after the first has a category title above it. setMenuData hides all sections and groups the
 * entries by category, keeping the order in which categories first appear. It then shows one
 * section for each of the first three groups. A click checks the picked entry in the full entry
 * list and clears the rest. The caller's listener gets that entry's index in the full list, not
 * its position in the grid, and then the popup closes.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.support.component.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CommonPopupWindow2 extends CommonPopupWindow {

    /**
     * Category name mapped to its entries, in the order each category first appears; rebuilt from
     * scratch on every setMenuData call.
     */
    private LinkedHashMap<String, List<MenuData.MenuMasterData>> mDataListMap;

    /**
     * These view fields are set in initView, which runs during the super constructor. Giving any
     * of them an initializer would reset it to that value after initView has run.
     */
    private GridView mGridView;
    private FilterAdapter mFilterAdapter;

    private TextView mTitleView2;
    private GridView mGridView2;
    private FilterAdapter mFilterAdapter2;

    private TextView mTitleView3;
    private GridView mGridView3;
    private FilterAdapter mFilterAdapter3;

    /**
     * The full entry list from the last non-null menuData. Clicks in every grid check and clear
     * flags across it and map grid positions back to it.
     */
    private List<MenuData.MenuMasterData> mAllDataList;

    public CommonPopupWindow2(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // super.initView is not called, so the base layout is never inflated and only this
        // layout's three grids and two titles exist.
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_popup_window2, null);
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#b2000000"));
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);

        mGridView = (GridView) view.findViewById(R.id.popup_gridview);
        mTitleView2 = (TextView) view.findViewById(R.id.title_tv2);
        mGridView2 = (GridView) view.findViewById(R.id.popup_gridview2);
        mTitleView3 = (TextView) view.findViewById(R.id.title_tv3);
        mGridView3 = (GridView) view.findViewById(R.id.popup_gridview3);

        view.setFocusableInTouchMode(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (isShowing()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void setMenuData(final MenuData menuData, final AdapterView.OnItemClickListener itemClickListener) {
        // Hides every section first, so sections left over from an earlier call with more
        // categories don't stay on screen.
        mGridView.setVisibility(View.GONE);
        mTitleView2.setVisibility(View.GONE);
        mGridView2.setVisibility(View.GONE);
        mTitleView3.setVisibility(View.GONE);
        mGridView3.setVisibility(View.GONE);
        if (menuData != null) {
            // With a null menuData, mAllDataList keeps the list from the previous call while the
            // map below comes out empty, so no section is shown.
            mAllDataList = menuData.getMenuDataList();
        }
        parseMenuData(menuData);
        int index = 0;
        Iterator<String> itr = mDataListMap.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            List<MenuData.MenuMasterData> dataList = mDataListMap.get(key);
            // Only the first three groups get a section, and the first has no title. A fourth or
            // later group is counted but not shown.
            if (index == 0) {
                mGridView.setVisibility(View.VISIBLE);
                bindDataToGridView(dataList, mGridView, mFilterAdapter, itemClickListener);
            } else if (index == 1) {
                mTitleView2.setVisibility(View.VISIBLE);
                mGridView2.setVisibility(View.VISIBLE);
                // The title is the category key, so uncategorized entries show under "all".
                mTitleView2.setText(key);
                bindDataToGridView(dataList, mGridView2, mFilterAdapter2, itemClickListener);
            } else if (index == 2) {
                mTitleView3.setVisibility(View.VISIBLE);
                mGridView3.setVisibility(View.VISIBLE);
                mTitleView3.setText(key);
                bindDataToGridView(dataList, mGridView3, mFilterAdapter3, itemClickListener);
            }
            index++;
        }
    }

    /**
     * 数据分组
     *
     * @param menuData
     */
    private void parseMenuData(MenuData menuData) {
        mDataListMap = new LinkedHashMap<>();
        if (menuData != null && menuData.getMenuDataList() != null) {
            for (MenuData.MenuMasterData data : menuData.getMenuDataList()) {
                String categoryName = data.getmCategoryName();
                // Null or empty categories go into the "all" group, and an entry whose category is
                // literally "all" joins that same group.
                if (TextUtils.isEmpty(categoryName)) {
                    categoryName = "all";
                }
                List<MenuData.MenuMasterData> dataList = mDataListMap.get(categoryName);
                if (dataList == null) {
                    dataList = new ArrayList<>();
                    mDataListMap.put(categoryName, dataList);
                }
                // Within a group, entries keep the relative order they had in the full list.
                dataList.add(data);
            }
        }
    }

    /**
     * 填充数据到gridview中
     *
     * @param dataList
     */
    private void bindDataToGridView(final List<MenuData.MenuMasterData> dataList, GridView gridView, FilterAdapter filterAdapter, final AdapterView.OnItemClickListener itemClickListener) {
        // When the adapter passed in is null, a new one is made and attached with four columns.
        if (filterAdapter == null) {
            filterAdapter = new FilterAdapter(mContext);
            gridView.setAdapter(filterAdapter);
            gridView.setNumColumns(4);
        }
        if (dataList != null) {
            filterAdapter.setMenuData(dataList);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int allListPosition = 0;
                    // position indexes this group's list, not the full list.
                    MenuData.MenuMasterData curMasterData = dataList.get(position);
                    int curSize = mAllDataList.size();
                    // Example: entries A(x), B(y), C(x), D(no category) give groups x=[A,C],
                    // y=[B], all=[D]. Clicking C at grid position 1 checks only C and sets
                    // allListPosition to 2.
                    for (int index = 0; index < curSize; index++) {
                        if (curMasterData.equals(mAllDataList.get(index))) {
                            mAllDataList.get(index).setChecked(true);
                            allListPosition = index;
                        } else {
                            mAllDataList.get(index).setChecked(false);
                        }
                    }
                    if (itemClickListener != null) {
                        // The listener gets the index in the full list, while parent, view and id
                        // come from the clicked grid. If no entry matches, the index stays 0.
                        itemClickListener.onItemClick(parent, view, allListPosition, id);
                    }
                    dismiss();
                }
            });
        }
    }
}

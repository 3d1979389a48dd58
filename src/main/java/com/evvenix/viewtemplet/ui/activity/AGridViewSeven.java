/*
 * Shows a grid of entries parsed from jsonData and, when one is tapped, opens the target template
 * with that entry's id and name. onCreate parses before building the grid so the adapter is
 * created with the parsed list.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvenix.resources.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.viewtemplet.adapter.AGridViewSevenAdapter;
import com.evvenix.viewtemplet.bean.AGridViewSevenBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

public class AGridViewSeven extends BaseViewTemplet {
    // ================================== 成员变量 ==================================
    private ArrayList<AGridViewSevenBean.AGridViewSevenMasterBean> masters = new ArrayList<AGridViewSevenBean.AGridViewSevenMasterBean>();
    private GridView gridView;

    // ================================== 生命周期 ==================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示模板UI布局XML
        setContentView(R.layout.vt_agridviewseven);
        // 设置ActionBar
        setActionBar();
        // Must come before setupGrid, because the adapter keeps the list that masters points to
        // when it is built.
        loadData();
        setupGrid();
    }

    private void setupGrid() {
        gridView = (GridView) findViewById(R.id.agridviewseven_gridview);
        AGridViewSevenAdapter gridAdapter = new AGridViewSevenAdapter(this, masters);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position past the end of the list the grid was built from.
                if (masters != null && position < masters.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("VIEWTEMPLET_PARAM_ID", masters.get(position).getId());
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", masters.get(position).getName());
                    startTemplet(AGridViewSeven.this, targetActivity, bundle);
                }
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        // When parsing returns null, masters keeps its initial empty list and the grid shows
        // nothing.
        AGridViewSevenBean bean = GameApiClient.parseJson(jsonData, AGridViewSevenBean.class);
        if (bean != null) {
            masters = bean.getData();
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
}

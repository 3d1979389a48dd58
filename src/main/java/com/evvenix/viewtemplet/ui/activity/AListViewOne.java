/*
 * Shows a one-level list. When JSON came with the launch, the list is built here from it.
 * Otherwise the work goes to an AListViewOneFragment, which receives the templet and the requested
 * id in its arguments. In the JSON case, tapping a row opens the next templet with that row's id
 * and title. The title is set the same way in both cases.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.viewtemplet.adapter.AListViewOneAdapter;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AListViewOneFragment;

/**
 * 导航级—无detail，一级列表模板
 * 
 */
public class AListViewOne extends BaseViewTemplet {

    private ListView listView;
    private AListViewOneBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasData()) {
            setContentView(R.layout.vt_alistviewone);
            setActionBar();

            loadData();
            setupList();
        } else {
            setContentView(R.layout.activity_container_fragment);
            setActionBar();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            AListViewOneFragment listViewFragment = new AListViewOneFragment();
            Bundle mbundle = new Bundle();
            mbundle.putParcelable("VIEWTEMPLET", viewTemplet);
            // Without JSON, the fragment gets only the templet and paramId to work from.
            mbundle.putString("VIEWTEMPLET_PARAM_ID", paramId);

            listViewFragment.setArguments(mbundle);

            // Using replace instead of add leaves a single list fragment in root_fragment.
            transaction.replace(R.id.root_fragment, listViewFragment);
            transaction.commit();
        }
        setTitle(title);

    }

    /**
     * 获取 ListView数据
     */
    private void loadData() {
        try {
            // A parse failure is printed and leaves dataBean null, so setupList shows nothing.
            dataBean = JsonUtil.fromJson(jsonData, AListViewOneBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绑定试图（ListView）
     */
    private void setupList() {
        if (dataBean != null && dataBean.getData() != null) {
            listView = (ListView) findViewById(R.id.listview);
            AListViewOneAdapter adapter = new AListViewOneAdapter(this, dataBean.getData());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The checks run again at click time, so a tap never reads past the end of the
                    // list.
                    if (dataBean != null && dataBean.getData() != null && position < dataBean.getData().size()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("VIEWTEMPLET_PARAM_ID", dataBean.getData().get(position).getId());
                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", dataBean.getData().get(position).getTitle());
                        startTemplet(AListViewOne.this, viewTemplet, bundle);
                    }
                }
            });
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

}

/*
 * Parses the templet's JSON into catalog names and one item list per name. It then builds one
 * AListViewFourFragment per list and shows them in a ViewPager under a tab indicator. Each
 * fragment's arguments carry the templet and that fragment's own item list. If parsing fails, or
 * the number of names differs from the number of lists, the screen keeps only its action bar.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.evvenix.custom.widget.TabPagerAdapter;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.lib.viewpagerindicator.TabPageIndicator;
import com.evvenix.viewtemplet.bean.AListViewFourBean;
import com.evvenix.viewtemplet.bean.AListViewFourBean.AListViewFourItemBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AListViewFourFragment;

import java.util.ArrayList;

public class AListViewFour extends BaseViewTemplet {

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private AListViewFourBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.vt_listviewtwo);
	setActionBar();
	if (this.hasData()) {
	    loadData();
	    setupPager();
	}
    }

    private void loadData() {
	try {
	    // A parse error is printed and leaves dataBean null, which setupPager treats as no data.
	    dataBean = GameApiClient.parseJson(jsonData, AListViewFourBean.class);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void setupPager() {
	if (dataBean != null && dataBean.getData() != null) {
	    ArrayList<String> tabTexts = dataBean.getData().getCatalog();
	    ArrayList<ArrayList<AListViewFourItemBean>> listDatas = dataBean.getData().getListData();
	    // Tab names and pages are paired by index, so a size mismatch skips the pager entirely.
	    if (tabTexts != null && listDatas != null && tabTexts.size() == listDatas.size()) {
		for (int i = 0; i < listDatas.size(); i++) {
		    AListViewFourFragment fragment = new AListViewFourFragment();
		    Bundle bundle = new Bundle();
		    bundle.putParcelable("VIEWTEMPLET", viewTemplet);
		    bundle.putParcelableArrayList("VIEWTEMPLET_DATA_LIST", listDatas.get(i));
		    fragment.setArguments(bundle);
		    fragments.add(fragment);
		}
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTexts.toArray(new String[tabTexts
				.size()]));
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Setting the offscreen limit to the tab count keeps every page alive once it has been
		// created.
		pager.setOffscreenPageLimit(tabTexts.size());
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	    }
	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	    case android.R.id.home:
		// The home button closes this screen through ActivityUtil instead of the default handling.
		ActivityUtil.finishActivity(this);
		return true;
	}
	return super.onOptionsItemSelected(item);
    }
}

/*
 * Fetches a list of entries at startup and turns it into a tab header above a ViewPager of
 * GridViewFragment06 pages, one per entry. onCreate registers this activity as the ViewTempletDao
 * listener and sends request 100 with the passed alias; onSuccess keeps the list in tabList and
 * builds the header, then the pages. Tab i and page i stay linked: tapping a tab selects its page,
 * and selecting a page restyles all tabs from textViews, recording the index in currPage.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.content.res.TypedArray;
import com.evvenix.support.component.util.ActivityUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.TabPagerAdapter;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.fragment.GridViewFragment06;

import java.util.ArrayList;
import java.util.HashMap;

public class G6_GridView extends BaseViewTemplet implements IRequestStatusListener {

    private TabPagerAdapter adapter;
    private ViewPager mPager;
    private String alias;
    private AListViewOneBean mLabelAListViewOneBean;
    /**
     * Goes out as params[lastId]; this class never assigns it again, so requests always carry "0".
     */
    private String mLastId = "0";
    /**
     * Null until request 100 succeeds; the header, page and width code all read it and only run
     * after onSuccess has checked it.
     */
    private ArrayList<AListViewOneBean.AListViewOneItemBean> tabList;
    private ViewTempletDao mViewTempletDao;

    //记录tab页面访问情况
    private ArrayList<Boolean> pageVist = new ArrayList<Boolean>();
    //每个tab对应的多想下标
    private ArrayList<TextView> textViews = new ArrayList<TextView>();

    //tab对应的fragments
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public static final String TAG = "G6_GridView";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.vt_g2_gridview);
        mViewTempletDao = new ViewTempletDao(this);
        // Registering the listener first means the reply to the request sent by initAlbum comes
        // back to onSuccess.
        mViewTempletDao.setListener(this);
        if (getIntent() != null) {
            alias = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_ID");
        }
        initView();
        initAlbum(false);
    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Request code 100 ties the reply to the case in onSuccess; the api name comes from the
     * template, and isUseCache is handed straight to the DAO.
     */
    public void initAlbum(boolean isUseCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[lastId]", mLastId);
        params.put("params[alias]", alias);
        params.put("api", mViewTemplet.getApi());
        mViewTempletDao.getAListViewOneBean(params, 100, isUseCache);
    }

    //初始化头标
    private void InitTextView() {
        // Clearing both lists and the layout first lets the header be rebuilt without duplicate
        // tabs.
        textViews.clear();
        pageVist.clear();
        LinearLayout menuLinerLayout = (LinearLayout) findViewById(R.id.tab_linear);
        menuLinerLayout.removeAllViews();
        // Theme attributes supply the colours, with the matching colour resource used when the
        // theme does not define one; the arrays are recycled once the loop ends.
        TypedArray textAttrs = obtainStyledAttributes(new int[]{R.attr.t_1});
        TypedArray lineAttrs = obtainStyledAttributes(new int[]{R.attr.l_1});
        for (int i = 0; i < tabList.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(tabList.get(i).getName());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tab.setTextColor(textAttrs.getColor(0, getResources().getColor(R.color.t_1)));
            // Each tab asks for screen width divided by the tab count, weight 1; with 720 px and 3
            // tabs that is 240 px per tab.
            tab.setLayoutParams(new LinearLayout.LayoutParams(getTextWidth(), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tab.setGravity(Gravity.CENTER);
            // Only tabs go into textViews, in order; the layout also gets dividers, so its child
            // index would not line up with the page index.
            textViews.add(tab);
            menuLinerLayout.addView(tab);
            //插入分割线
            if (i != tabList.size() - 1) {
                ImageView divider = new ImageView(this);
                // 1 px wide and 16 dp tall; density 2.0 makes it 32 px.
                divider.setLayoutParams(new LinearLayout.LayoutParams(1, (int) (16 * AndroidApiUtils.getDensity(this))));
                divider.setBackgroundColor(lineAttrs.getColor(0, getResources().getColor(R.color.l_1)));
                menuLinerLayout.addView(divider);
            }
            tab.setOnClickListener(new MyOnClickListener(i));
            boolean visited = false;
            // Only the first tab is pre-highlighted and flagged visited, matching the pager's
            // starting page and currPage's initial 0.
            if (i == 0) {
                visited = true;
                tab.setBackgroundResource(R.drawable.templet_tab_bac);
            }
            pageVist.add(visited);
        }
        textAttrs.recycle();
        lineAttrs.recycle();
    }

    //获取头标宽度
    public int getTextWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Integer division: 720 px across 7 tabs gives 102 px each, leaving 6 px unused.
        return screenWidth / tabList.size();
    }

    //初始化ViewPager
    private void InitViewPager() {
        //依据tab数量构造Fragments
        for (int i = 0; i < tabList.size(); i++) {
            GridViewFragment06 fragment = new GridViewFragment06();
            Bundle bundle = new Bundle();
            // Each page gets its entry's id as subId, the fixed api supersubject.list, this TAG as
            // from, and the template.
            bundle.putString("subId", tabList.get(i).getId());
            bundle.putString("api", "supersubject.list");
            bundle.putString("from", TAG);
            bundle.putParcelable("VIEWTEMPLET", mViewTemplet);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(adapter);
        // An offscreen limit of the tab count keeps all pages' fragments alive instead of
        // recreating them while swiping.
        mPager.setOffscreenPageLimit(tabList.size());
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 100:
                mLabelAListViewOneBean = (AListViewOneBean) baseBean;
                tabList = mLabelAListViewOneBean.getData();
                // A null list ends handling quietly, leaving no tabs and no pages.
                if (tabList == null) {
                    break;
                }
                // Header first, then pages, both walking tabList in order, so index i means the
                // same entry in each.
                InitTextView();
                InitViewPager();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (position > currPage) {
                int width = getTextWidth();
            } else if (position < currPage) {
                int width = getTextWidth();
            }
            currPage = position;
            TypedArray selectedAttrs = obtainStyledAttributes(new int[]{R.attr.t_7});
            TypedArray textAttrs = obtainStyledAttributes(new int[]{R.attr.t_1});
            for (int i = 0; i < textViews.size(); i++) {
                if (position != i) {
                    textViews.get(i).setBackgroundColor(getResources().getColor(R.color.b_4));
                    textViews.get(i).setTextColor(textAttrs.getColor(0, getResources().getColor(R.color.t_1)));
                } else {
                    // The selected tab gets the tab drawable and the t_7 text colour; every other
                    // tab gets the b_4 background and the t_1 text colour.
                    textViews.get(i).setBackgroundResource(R.drawable.templet_tab_bac);
                    textViews.get(i).setTextColor(selectedAttrs.getColor(0, getResources().getColor(R.color.t_7)));
                }
            }
            selectedAttrs.recycle();
            textAttrs.recycle();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d("k", "onPageScrollStateChanged - " + state);
        }
    }

    private int currPage = 0;

    //定义标题点击事件
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // setCurrentItem triggers onPageSelected when the page changes, and that callback does
            // the restyling.
            mPager.setCurrentItem(index);
        }
    }
}

/*
 * Shows two ranking lists in a ViewPager, with two TextViews acting as its tab strip.
 * setupViewPager builds two GuessRankFragments, with rank_type 0 and 1. Clicking a tab moves the
 * pager, and the pager's page-selected callback restyles both tabs so the selected one gets the
 * pressed background and t_4 text colour. bindViews must run before setupViewPager, because the
 * listener and click handler use the bound views.
 */
package com.evvenix.module.guess.ui.activity;

import android.os.Bundle;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.module.guess.GuessR;
import com.evvenix.module.guess.ui.adapter.FragmentPagerListAdapter;
import com.evvenix.module.guess.ui.fragment.GuessRankFragment;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 总的競猜排行
 */

public class GuessRankTotalActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created before firstTab and secondTab are bound, but it reads them only inside callbacks,
     * which come after bindViews has run.
     */
    public ViewPager.OnPageChangeListener pageChangeListener =  new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 gives the first tab the pressed "_p" background and t_4 colour and dims
            // the second; any other position does the reverse.
            if (position == 0) {
                ThemeManager.setBackgroundAttrFallback(GuessR.DrawableRes.bg_rank_tab_left_p, firstTab);
                ThemeManager.setTextColorAttr(GuessR.SizeRes.t_4, firstTab);
                ThemeManager.setBackgroundAttrFallback(GuessR.DrawableRes.bg_rank_tab_right, secondTab);
                ThemeManager.setTextColorAttr(GuessR.SizeRes.t_1, secondTab);
            } else {
                ThemeManager.setBackgroundAttrFallback(GuessR.DrawableRes.bg_rank_tab_left, firstTab);
                ThemeManager.setTextColorAttr(GuessR.SizeRes.t_1, firstTab);
                ThemeManager.setBackgroundAttrFallback(GuessR.DrawableRes.bg_rank_tab_right_p, secondTab);
                ThemeManager.setTextColorAttr(GuessR.SizeRes.t_4, secondTab);
            }
            // Padding is set again after the background swap, because a new background drawable
            // can replace the view's padding; at density 3.0, 34dp becomes 102px.
            int padding = AndroidApiUtils.DipToPixels(GuessRankTotalActivity.this, 34.0F);
            firstTab.setPadding(padding, 0, padding, 0);
            secondTab.setPadding(padding, 0, padding, 0);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private TextView firstTab;
    private TextView secondTab;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(GuessR.LayoutRes.activity_guess_rank_total);
        getSupportActionBar().setTitle("竞猜总排行(TOP100)");
        bindViews();
        setupViewPager();
    }

    private void bindViews() {
        firstTab = (TextView)findViewById(GuessR.IdRes.tab_1);
        secondTab = (TextView)findViewById(GuessR.IdRes.tab_2);
        viewPager = (ViewPager)findViewById(GuessR.IdRes.viewpager);

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
    }

    /**
     * List order fixes the page index: page 0 holds rank_type 0 and page 1 holds rank_type 1,
     * matching tab_1 and tab_2 in onClick.
     */
    private void setupViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
        bundle.putInt("rank_type", 0);
        GuessRankFragment newFragment1 = new GuessRankFragment();
        newFragment1.setArguments(bundle);
        fragmentList.add(newFragment1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("rank_type", 1);
        GuessRankFragment newFragment2 = new GuessRankFragment();
        newFragment2.setArguments(bundle2);
        fragmentList.add(newFragment2);

        FragmentPagerListAdapter adapter = new FragmentPagerListAdapter(getSupportFragmentManager(), fragmentList);
        // With only two pages, a limit of 2 keeps both fragments alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // onPageSelected is not called for the starting page 0, so the first tab styles come from
        // the layout.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            ActivityUtil.finishActivity(this);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // setCurrentItem fires onPageSelected only when the page actually changes, so tapping the
        // tab that is already selected does nothing.
        if (id == GuessR.IdRes.tab_1) {
            viewPager.setCurrentItem(0);

        } else if (id == GuessR.IdRes.tab_2) {
            viewPager.setCurrentItem(1);
        }

    }
}

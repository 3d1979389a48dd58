/*
 * Shows one ranking list on its own screen. onCreate sets up the action bar and layout, reads the
 * "rank_type" extra to choose the title, and then places a GuessRankFragment that receives the
 * same intent extras. The home button closes the activity.
 */
package com.evvenix.module.guess.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.module.guess.GuessR;
import com.evvenix.module.guess.ui.fragment.GuessRankFragment;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseActivity;

/**
 * 查看详细排行榜
 */

public class GuessRankSingleActivity extends BaseActivity  {

    /**
     * Holds the "rank_type" value read in initTitle and is used only to pick the title.
     */
    private int rankType;
    private GuessRankFragment rankFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(GuessR.LayoutRes.activity_guess_rank_single);
        // Must run after setActionBar, since it calls getSupportActionBar().
        initTitle();
        initFragment();
    }



    private void initTitle() {
        Intent intent = getIntent();
        // With no intent, no title is set and rankType keeps its field default of 0.
        if (intent != null) {
            // A missing extra defaults to 2, which selects the betting title; any other value,
            // such as 1, selects the earnings title.
            rankType = intent.getIntExtra("rank_type", 2);
            if (rankType == 2) {
                getSupportActionBar().setTitle("本场投注排行(TOP100)");
            } else {
                getSupportActionBar().setTitle("本场收益排行(TOP100)");
            }
        }
    }


    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        rankFragment = new GuessRankFragment();
        if (getIntent() != null) {
            // Passes the whole extras bundle, so the fragment reads the same "rank_type" key that
            // chose the title.
            rankFragment.setArguments(getIntent().getExtras());
        }
        ft.replace(GuessR.IdRes.root_fragment, rankFragment);
        ft.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}

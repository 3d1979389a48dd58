/*
 * Hosts LastRewardFragment in the fragment container under a fixed action-bar title; the up arrow
 * finishes the activity and every other menu item goes to the base class.
 */
package com.evvenix.module.guess.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.module.guess.GuessR;
import com.evvenix.module.guess.ui.fragment.LastRewardFragment;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseActivity;

public class LastRewardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(GuessR.LayoutRes.activity_last_reward);
        getSupportActionBar().setTitle("往期奖励");
        // Each run of onCreate puts a new fragment into the container, replacing whatever it held.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        LastRewardFragment rewardFragment = new LastRewardFragment();
        beginTransaction.replace(GuessR.IdRes.fragment_container, rewardFragment);
        beginTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The up arrow closes the screen through ActivityUtil rather than through normal back
            // navigation.
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}

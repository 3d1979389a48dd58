/*
 * Hosts MyGuessFragment in the root_fragment container under a fixed title, and keeps a reference
 * so that a result for request code 200 makes the fragment reload; the up arrow finishes the
 * activity.
 */
package com.evvenix.module.guess.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.module.guess.GuessR;
import com.evvenix.module.guess.ui.fragment.MyGuessFragment;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseActivity;

public class MyGuessActivity extends BaseActivity {

    /**
     * Kept so onActivityResult can reach the fragment; null until showFragment runs.
     */
    private MyGuessFragment myGuessFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(GuessR.LayoutRes.activity_my_guess);

        getSupportActionBar().setTitle("我的竞猜");

        showFragment();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Protected so subclasses can change what is shown; each call creates a new fragment and
     * replaces the stored reference.
     */
    protected void showFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        myGuessFragment = new MyGuessFragment();
        beginTransaction.replace(GuessR.IdRes.root_fragment, myGuessFragment);
        beginTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Only request code 200 acts, and only while the fragment is still attached; the result
        // code and data are ignored.
        case 200:
            if (myGuessFragment != null && myGuessFragment.isAdded()) {
                myGuessFragment.refresh();
            }
            break;
        }
    }

}

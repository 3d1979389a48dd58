package com.evvenix.feedback.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.evvenix.feedback.AppResources;
import com.evvenix.feedback.ui.fragment.FeedBackListFragment;
import com.evvenix.ui.BaseActivity;

/**
 * The user's feedbacks (FeedBackListFragment); a row opens its conversation.
 */
public class FeedBackListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle(getResources().getString(AppResources.string.my_feedback));
        setContentView(AppResources.layout.activity_container_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.id.root_fragment, new FeedBackListFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

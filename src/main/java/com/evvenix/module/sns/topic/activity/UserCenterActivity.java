package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.fragment.UserCenterFragment;
import com.evvenix.ui.BaseActivity;

/**
 * A user's page: hosts UserCenterFragment with the extras it was opened with ("user_id").
 */
public class UserCenterActivity extends BaseActivity {

    /** Opens the page of the user with userId. */
    public static Intent createIntent(Context context, String userId) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("user_id", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_user_topic);
        setActionBar();
        if (savedInstanceState == null) {
            UserCenterFragment fragment = new UserCenterFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(SnsResources.IdRes.root_fragment, fragment).commit();
        }
        updateActionBarBg(0, "");
    }

    /**
     * Fades the action bar in as the header scrolls away: alpha 0 shows it clear with no title,
     * 255 solid with the user's name.
     */
    public void updateActionBarBg(int alpha, String name) {
        if (getSupportActionBar() == null) {
            return;
        }
        int color = ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.b_1);
        ColorDrawable bg = new ColorDrawable(color);
        bg.setAlpha(Math.max(0, Math.min(255, alpha)));
        getSupportActionBar().setBackgroundDrawable(bg);
        getSupportActionBar().setTitle(alpha >= 255 ? name : "");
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

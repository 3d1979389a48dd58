/*
 * Hosts a UserFavFragment, hands it the launching intent's extras as arguments, and titles the
 * screen from the "type" extra ("fav", "other_topic" or "my_topic"). Resume and pause are reported
 * to PageTracker, and theme changes go to the fragment before this activity repaints the container
 * background. On destroy it sets RESULT_OK and cancels network requests tagged
 * "UserTopicFragment".
 */
package com.evvenix.module.sns.topic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;

import com.evvenix.common.ThemeManager;
import com.evvenix.PageTracker;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.fragment.UserFavFragment;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseActivity;

public class UserTopicActivity extends BaseActivity {
	private String mUserId;
	private String mType;
	UserFavFragment favFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SnsResources.LayoutIds.activity_user_topic);
		setActionBar();
		Bundle intent = getIntent().getExtras();
        mUserId = intent.getString("user_id");
        mType = intent.getString("type");
        String credit = "0";
		String credits = credit;
        if(credit != null && "0".equals(credit)) {
        	credits = "";
        } else {
        	credits = "(" + credit + ")";
        }
        // Any other type value, or none, leaves the title as it is.
        if("fav".equals(mType)) {
        	setTitle(getString(SnsResources.StringRes.my_fav) + credits);
        	
        } else if("other_topic".equals(mType)) {
        	setTitle(getString(SnsResources.StringRes.user_topic) + credits);
        	
        } else if("my_topic".equals(mType)) {
        	setTitle(getString(SnsResources.StringRes.my_topic) + credits);
        	
        }
        
        FragmentManager fm = this.getSupportFragmentManager();
    	FragmentTransaction transaction;
    	transaction = fm.beginTransaction();
    	favFragment = new UserFavFragment();
        // The whole extras bundle is passed, so the fragment sees the same user_id and type read
        // above.
        favFragment.setArguments(intent);
    	// replace swaps out whatever fragment the root_fragment container already holds.
    	transaction.replace(SnsResources.IdRes.root_fragment, favFragment);
    	transaction.commit();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
		PageTracker.onPageResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
		PageTracker.onPagePause(this);
        
    }
    
	@Override
	public void onThemeChange() {
		super.onThemeChange();
		// favFragment is created in onCreate, so this assumes theme changes arrive only after
		// onCreate has run.
		favFragment.onThemeChanged();
        TypedValue typedValue = new TypedValue();
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_2, typedValue, findViewById(SnsResources.IdRes.root_fragment));
	}

	@Override
	public void onDestroy() {
		setResult(Activity.RESULT_OK);
		// Requests are cancelled before super.onDestroy(), so no callback for them arrives after
		// this point.
		GameApiClient.cancelRequests("UserTopicFragment");
		super.onDestroy();
	}
}

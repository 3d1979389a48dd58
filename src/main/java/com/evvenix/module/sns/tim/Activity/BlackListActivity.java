/*
 * Shows a ContactsFragment, given the argument "type" set to 1, under an action bar with a fixed
 * title and a title-bar bitmap as its background. onCreate sets the layout first, then builds the
 * action bar, then commits the fragment into the container; the home button finishes the activity.
 */
package com.evvenix.module.sns.tim.Activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.tim.ui.fragment.ContactsFragment;
import com.evvenix.ui.BaseActivity;

public class BlackListActivity extends BaseActivity implements View.OnClickListener {

    private ContactsFragment contactsFragment;
    private Drawable backgroundDrawable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_black_list);

        setActionBar();
        mActionBar.setTitle("黑名单");
        // The title-bar resource is cast to BitmapDrawable, so it must be a bitmap resource; its
        // bitmap is wrapped in a new BitmapDrawable bound to this activity's resources.
        Bitmap map = ((BitmapDrawable) this.getResources().getDrawable(SnsResources.DrawableRes.bg_titlebar)).getBitmap();
        backgroundDrawable = new BitmapDrawable(getResources(), map);
        mActionBar.setBackgroundDrawable(backgroundDrawable);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        contactsFragment = new ContactsFragment();
        contactsFragment.setArguments(bundle);
        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(SnsResources.IdRes.activity_user_center_container, contactsFragment);
        fragmentTransaction.commit();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        // True is returned for every item, so items other than home are consumed with no action.
        return true;
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Hosts one ListViewFragment in the root container, configured through fixed arguments plus the
 * template.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import com.evvenix.support.component.util.ActivityUtil;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.ListViewFragment;

public class L1_ListView extends BaseViewTemplet {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.vt_container_fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ListViewFragment fragment = new ListViewFragment();
        Bundle args = new Bundle();
        // The api and the identify value "2" are fixed here rather than taken from the template,
        // and unlike the grid activities no from tag or param id is passed.
        args.putString("api", "supersubject.getheaderbyalias");
        args.putString("identify","2");
        args.putParcelable("VIEWTEMPLET", mViewTemplet);
        fragment.setArguments(args);
        // replace swaps out whatever is in root_fragment; the arguments are set before the commit
        // so the fragment has them when it is created.
        ft.replace(R.id.root_fragment, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Up goes back through ActivityUtil. Other items defer to the base class result.
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}

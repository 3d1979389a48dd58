package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import com.evvenix.support.component.util.ActivityUtil;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.GridViewFragment01;

/**
 * Hosts one GridViewFragment01 in root_fragment. The fragment gets its setup only from the
 * arguments bundle built in onCreate.
 */
public class G1_GridView extends BaseViewTemplet {

    public static final String TAG = "G1_GridView";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.vt_container_fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        GridViewFragment01 fragment = new GridViewFragment01();
        Bundle args = new Bundle();
        // The fragment receives this activity's TAG as "from", plus the template and paramId.
        // setArguments has to run before the transaction commits.
        args.putString("from", TAG);
        args.putParcelable("VIEWTEMPLET", mViewTemplet);
        args.putString("VIEWTEMPLET_PARAM_ID",paramId);
        fragment.setArguments(args);
        ft.replace(R.id.root_fragment, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Up leaves through ActivityUtil.finishActivity and reports the item as handled. Any other
            // item returns whatever the base class says.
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

/*
 * Puts a single GridViewFragment04 into the root container, choosing the id it receives in one of
 * two ways. onCreate either builds the fragment at once from paramId or sends request 100 through
 * ViewTempletDao; onSuccess then takes the id of the first returned entry and calls initFragment
 * with it. The listener is set in onCreate before any request, so the response can reach
 * onSuccess.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import com.evvenix.support.component.util.ActivityUtil;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.fragment.GridViewFragment04;

import java.util.HashMap;

/**
 * Shows one GridViewFragment04. If the template api is supersubject.getheaderbyalias, it first
 * fetches the header list and passes the first entry's id as subId. Otherwise it passes paramId
 * directly.
 */
public class G4_GridView extends BaseViewTemplet implements IRequestStatusListener {

    public static final String TAG = "G4_GridView";

    private ViewTempletDao mViewTempletDao;
    /**
     * Sent as params[lastIdd]; nothing here assigns it again.
     */
    private String mLastId = "0";
    /**
     * Holds the first entry's id once request 100 succeeds; initFragment takes the id as a
     * parameter rather than reading this field.
     */
    private String subId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.vt_container_fragment);
        mViewTempletDao = new ViewTempletDao(this);
        mViewTempletDao.setListener(this);
        // The constant sits on the left, so a null api simply takes the else branch.
        if ("supersubject.getheaderbyalias".equals(mViewTemplet.getApi())) {
            initAlbumList(false);
        } else {
            initFragment(paramId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * The api name is fixed here, whatever the template's own api is, and paramId is sent as the
     * alias.
     */
    public void initAlbumList(boolean isUseCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[lastIdd]", mLastId);
        params.put("params[alias]", paramId);
        params.put("api", "supersubject.getheaderbyalias");
        mViewTempletDao.getAListViewOneBean(params, 100, isUseCache);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 100:
                AListViewOneBean mAListViewOneBean = (AListViewOneBean) baseBean;
                // A null bean, a null list or an empty list builds no fragment, leaving the
                // container empty.
                if (mAListViewOneBean == null || mAListViewOneBean.getData() == null || mAListViewOneBean.getData().size() == 0) {
                } else {
                    // Only entry 0 is used; for a list of three headers the other two are ignored.
                    subId = mAListViewOneBean.getData().get(0).getId();
                    initFragment(subId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from onCreate or from onSuccess; each call replaces whatever fragment is in
     * root_fragment, and the arguments are attached before the commit.
     */
    private void initFragment(String subId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        GridViewFragment04 fragment = new GridViewFragment04();
        Bundle args = new Bundle();
        args.putString("from", TAG);
        args.putString("subId", subId);
        args.putParcelable("VIEWTEMPLET", mViewTemplet);
        fragment.setArguments(args);
        ft.replace(R.id.root_fragment, fragment);
        ft.commit();
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}

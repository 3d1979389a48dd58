package com.evvenix.viewtemplet.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.ViewTempletManager;

/**
 * The game tab of the main screen: the root templet of config/viewTempletConfig.json (parentId
 * "0"). Its nativeView names the templet fragment that shows it, which gets the templet, its id,
 * its api and "GameFragment" as the caller, as a templet screen hands them to its fragment.
 */
public class GameFragment extends BaseFragment {
    public static final String TAG = "GameFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vt_container_fragment, container, false);
        if (savedInstanceState == null) {
            ViewTempletListBean.ViewTemplet root = ViewTempletManager.getRootTemplet(getActivity());
            if (root != null) {
                Fragment fragment = Fragment.instantiate(getActivity(), root.getNativeView());
                Bundle args = new Bundle();
                args.putString("from", TAG);
                args.putParcelable("VIEWTEMPLET", root);
                args.putString("VIEWTEMPLET_PARAM_ID", root.getId());
                args.putString("api", root.getApi());
                fragment.setArguments(args);
                getChildFragmentManager().beginTransaction().replace(R.id.root_fragment, fragment).commit();
            }
        }
        return view;
    }

    /**
     * The tab is shown again: the templet page keeps its state, so nothing is reloaded.
     */
    public void onTabSelected() {
    }

    /**
     * The day/night mode changed: the templet page repaints.
     */
    public void applyTheme() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onThemeChange();
            }
        }
    }
}

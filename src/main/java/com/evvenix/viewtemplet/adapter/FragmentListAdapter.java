package com.evvenix.viewtemplet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvenix.custom.widget.TabPagerAdapter;

import java.util.List;

/**
 * Pages of a templet pager, one fragment each, in list order.
 */
public class FragmentListAdapter extends TabPagerAdapter {

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}

package com.evvenix.module.sns.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page each.
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public FragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

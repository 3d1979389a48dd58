package com.evvenix.module.sns.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvenix.custom.widget.TabPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page each.
 */
public class FragmentPagerAdapter extends TabPagerAdapter {

    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}

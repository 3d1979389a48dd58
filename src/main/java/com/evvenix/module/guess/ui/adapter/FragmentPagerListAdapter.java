/*
 * Keeps a ViewPager's pages in a caller-supplied list of fragments and lets the caller swap the
 * whole list at runtime. setFragments first removes the old fragments from the FragmentManager and
 * runs that removal at once. It then stores the new list and notifies the pager. Because
 * getItemPosition answers POSITION_NONE, the pager rebuilds every page from the new list.
 */
package com.evvenix.module.guess.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * @描述: ViewPager加载Fragment列表的Adapter
 */

public class FragmentPagerListAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public FragmentPagerListAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * The one-argument constructor leaves the list null, and getCount reads it with no check, so
     * setFragments must run before the pager asks for a count.
     */
    public FragmentPagerListAdapter(FragmentManager fm, ArrayList<Fragment> fragments){
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone on each notifyDataSetChanged, so the
        // pager re-creates all pages from the current list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void setFragments(ArrayList<Fragment> fragments){
        if (this.fragments != null){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments){
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal synchronously so the old fragments are already detached when the
            // pager re-instantiates pages.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}

/*
 * Feeds a view pager with a caller-supplied list of fragments and uppercased tab titles. The page
 * count comes from the titles array, so getItem can be asked for any index below titles.length,
 * and the fragment list must be at least that long.
 */
package com.evvenix.dota2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private String[] titles;

	public FragmentListPagerAdapter(FragmentManager fm,
			List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}
	
	public List<Fragment> getFragments() {
		return fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position % titles.length].toUpperCase();
	}

}

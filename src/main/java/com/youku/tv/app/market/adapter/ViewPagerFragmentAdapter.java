/*
 * Serves a list of HomeBaseFragment pages to a ViewPager and lets a single page be rebuilt on
 * demand.
 */
package com.youku.tv.app.market.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.youku.tv.app.market.fragments.HomeBaseFragment;

import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter{
	private List<HomeBaseFragment> fragments;
	/**
	 * Set by notifyPageChange; getItemPosition reports POSITION_NONE once for the fragment whose
	 * mFragmentIndex matches, then resets it to -1 so later passes keep the default position.
	 */
	private int changeIndex;

	public ViewPagerFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void setFragments(List<HomeBaseFragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public HomeBaseFragment getItem(int position) {
		if(fragments!=null) {
			// An unset list or an out-of-range position yields null rather than throwing.
			return position < fragments.size() ? fragments.get(position) : null;
		} else {
			return null;
		}
		
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		HomeBaseFragment f = (HomeBaseFragment)object;
		int index = f.mFragmentIndex;
		if (changeIndex == index) {
			changeIndex = -1;
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

	public void notifyPageChange(final int index) {
		changeIndex = index;
		notifyDataSetChanged();
	}
}

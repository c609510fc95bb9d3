/*
 * Serves a fixed list of fragments to a ViewPager, one page each.
 */
package com.evvitix.autocitytime.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/** Pages of the main screen, one fragment each. */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so getCount follows later changes to it. The offscreen
		// limit below, however, is set only once.
		this.fragments = fragments;
		// Keeping as many offscreen pages as there are fragments keeps every tab alive, so swiping
		// doesn't destroy and rebuild their views.
		viewPager.setOffscreenPageLimit(fragments.size());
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

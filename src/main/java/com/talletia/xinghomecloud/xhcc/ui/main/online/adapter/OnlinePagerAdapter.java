/*
 * Feeds a ViewPager from a caller-supplied list of fragments: page i is fragment i, and the page
 * count is the list size.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class OnlinePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept as passed, not copied, so changing the list changes what the pager is offered.
	 */
	private final List<Fragment> mFragments;

	/**
	 * The activity argument is not stored or used.
	 */
	public OnlinePagerAdapter(FragmentManager fm, FragmentActivity activity, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}

package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the phone music screen, one per fragment of the list.
 */
public class PhoneMusicFragementAdapter extends FragmentPagerAdapter {
	private final List<Fragment> mFragments;

	public PhoneMusicFragementAdapter(FragmentManager fm, List<Fragment> fragments) {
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

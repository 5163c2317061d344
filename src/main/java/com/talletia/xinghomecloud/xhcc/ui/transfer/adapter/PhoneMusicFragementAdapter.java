package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlinePagerAdapter;

import java.util.List;

/**
 * Pages of the phone music screen, one per fragment of the list.
 */
public class PhoneMusicFragementAdapter extends OnlinePagerAdapter {

	public PhoneMusicFragementAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, null, fragments);
	}

	/** Every page is rebuilt on notifyDataSetChanged, so it shows the music the screen has loaded since. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

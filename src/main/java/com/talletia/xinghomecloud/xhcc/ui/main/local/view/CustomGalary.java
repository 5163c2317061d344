package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Thumbnail strip under the photo pager. A fling moves it by one thumbnail, like one page of the
 * pager, and a selection set on it is shown by the pager too.
 */
@SuppressWarnings("deprecation")
public class CustomGalary extends Gallery {
	/**
	 * Set before the opening setSelection: the pager then jumps to that photo without the page
	 * animation. Cleared by that call.
	 */
	public boolean isFirst;
	private MyViewPager mViewPager;

	public CustomGalary(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(MyViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		if (mViewPager != null && mViewPager.getCurrentItem() != position) {
			mViewPager.setCurrentItem(position, !isFirst);
		}
		isFirst = false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}

/*
 * Shows a film detail screen as a two-page ViewPager, a film page and a content page, with two tab
 * labels and an underline image that slides between them. onCreate finds the underline, then wires
 * the labels, then builds the pager. The page-change listener recolours the labels and moves the
 * underline, so both are looked up before the pager is built. Tapping a label only sets the pager
 * page, and every page change, from a tap or a swipe, goes through MyOnPageChangeListener.
 * currIndex holds the last selected page and starts at 0 to match the first page shown.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlinePagerAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.OnlineFilmContentFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.OnlineFilmFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineFilmActivity extends BaseFragmentActivity {
	private ImageView mFilmLine;
	private TextView mFilmText;
	private TextView mFilmDetailText;
	private ViewPager mFilmVPager;
	private List<Fragment> listFragment;
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_film_detail);
		setImmerse(this);
		setTitle("007：幽灵党");
		initBackButton(true, null);

		init();
		initTextView();
		initViewPager();
	}

	public void init() {
		mFilmLine = (ImageView) findViewById(R.id.tv_film_underline);
	}

	public void initTextView() {
		mFilmText = (TextView) findViewById(R.id.tv_film_text);
		mFilmDetailText = (TextView) findViewById(R.id.tv_film_detail_text);

		mFilmText.setOnClickListener(new MyOnClickListener(0));
		mFilmDetailText.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * Label click handler that holds the page index it switches to: 0 for the film label, 1 for
	 * the detail label.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mFilmVPager.setCurrentItem(index);
		}
	}

	public void initViewPager() {
		mFilmVPager = (ViewPager) findViewById(R.id.online_film_vPager);
		listFragment = new ArrayList<Fragment>();

		Fragment onlinefilmFragment = new OnlineFilmFragment();
		Fragment onlinefilmcontentFragment = new OnlineFilmContentFragment();
		listFragment.add(onlinefilmFragment);
		listFragment.add(onlinefilmcontentFragment);
		// Pages follow list order, so index 0 is the film fragment and 1 the content fragment,
		// matching the label indices.
		mFilmVPager.setAdapter(new OnlinePagerAdapter(
				getSupportFragmentManager(), this, listFragment));
		// Set before the listener is attached, so no onPageSelected call runs for this first page;
		// the labels keep their layout colours and currIndex stays 0.
		mFilmVPager.setCurrentItem(0);
		mFilmVPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * These initializers run when the listener is built in initViewPager. The underline
		 * travels half the screen width, one tab width for two equal tabs; with SCREEN_WIDTH 1080
		 * it moves 540 pixels.
		 */
		int offset = MyApplication.SCREEN_WIDTH / 2;
		// 获取textview的颜色,方便设置选中后的颜色
		Resources resource = getBaseContext().getResources();
		ColorStateList mSeriesTextColor = resource
				.getColorStateList(R.color.immerse_color);

		ColorStateList mDetailTextColor = resource
				.getColorStateList(R.color.text_primary);

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@SuppressLint("InflateParams")
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				// Colours are swapped only on a real change from the other page: the selected
				// label takes the immerse colour and the other label the primary text colour.
				if (currIndex == 1) {
					if (mSeriesTextColor != null && mDetailTextColor != null) {
						mFilmText.setTextColor(mSeriesTextColor);
						mFilmDetailText.setTextColor(mDetailTextColor);
					}
				}
				// Slides from offset back to 0, that is from under the second label to under the
				// first.
				animation = new TranslateAnimation(offset, 0, 0, 0);
				break;
			case 1:
				if (currIndex == 0) {
					if (mSeriesTextColor != null && mDetailTextColor != null) {
						mFilmText.setTextColor(mDetailTextColor);
						mFilmDetailText.setTextColor(mSeriesTextColor);
					}
				}
				animation = new TranslateAnimation(0, offset, 0, 0);
				break;
			}
			currIndex = arg0;
			// Fill-after keeps the underline at the end point after the 300 ms run. Each new
			// animation starts from a fixed from-value, 0 or offset, not from wherever the line
			// currently sits.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mFilmLine.startAnimation(animation);
		}

	}

}

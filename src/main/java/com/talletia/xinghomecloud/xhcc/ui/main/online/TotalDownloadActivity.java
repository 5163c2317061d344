/*
 * Hosts four category pages of online resources (film, series, variety, animation) in a swipeable
 * pager, with a row of tab labels and a sliding underline above it. Tapping a label moves the
 * pager to that page and asks its fragment to scroll to the top. Selecting a page by swipe or tap
 * recolors the labels and animates the underline through an inner listener. The scroll-to-top
 * callbacks are collected in onAttachFragment as each fragment is attached, so tab clicks depend
 * on that having happened first. The starting page comes from the launching intent.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalAlbumPhotoFragmentCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlinePagerAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.TotalAnimationFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.TotalFilmFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.TotalSeriesFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.TotalVarietyFragment;

import java.util.ArrayList;
import java.util.List;

public class TotalDownloadActivity extends BaseFragmentActivity implements View.OnClickListener{
	// 热点资源分类的下划线区域
	private ImageView assortLine;
	// 热点资源对应的文字区域
	private TextView filmTextView;
	private TextView seriesTextView;
	private TextView varietyTextView;
	private TextView animationTextView;
	private TextView otherTextView;
	// 在线资源的总界面，其中为ViewPager
	private CustomViewPager totalDownloadVPager;
	/**
	 * The order of this list fixes page indices 0 to 3 (film, series, variety, animation), which
	 * onClick, onPageSelected and the "videoAssort" extra all rely on.
	 */
	private List<Fragment> listViews;
	// 各Fragment的回调，用于滚动到顶部
	private LocalAlbumPhotoFragmentCallback mFilmfragmentCallback;
	/**
	 * Each of these stays null until onAttachFragment sees a fragment of the matching type.
	 */
	private LocalAlbumPhotoFragmentCallback mSeriesFragmentCallback;
	private LocalAlbumPhotoFragmentCallback mVariteyFragmentCallback;
	private LocalAlbumPhotoFragmentCallback mAnimationFragmentCallback;
	/**
	 * These are created with the activity instance, and the same instances fill listViews for the
	 * adapter.
	 */
	private Fragment mTotalFilmFragment = new TotalFilmFragment();
	private Fragment mTotalSeriesFragment = new TotalSeriesFragment();
	private Fragment mTotalVarietyFragment = new TotalVarietyFragment();
	private Fragment mTotalAnimationFragment = new TotalAnimationFragment();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_download);
		setImmerse(this);
		setTitle(R.string.text_all);
		initBackButton(true, null);
		// The content view must already be set, since every widget is looked up by id here.
		initWigdet();


	}

	private void initWigdet() {
		assortLine = (ImageView) findViewById(R.id.online_total_download_film_underline);
		filmTextView = (TextView) findViewById(R.id.online_total_download_film_text);
		seriesTextView = (TextView) findViewById(R.id.online_total_download_series_text);
		varietyTextView = (TextView) findViewById(R.id.online_total_download_variety_text);
		animationTextView = (TextView) findViewById(R.id.online_total_download_animation_text);
		otherTextView = (TextView) findViewById(R.id.online_total_download_other_text);

		filmTextView.setOnClickListener(this);
		seriesTextView.setOnClickListener(this);
		varietyTextView.setOnClickListener(this);
		animationTextView.setOnClickListener(this);
		otherTextView.setOnClickListener(this);


		totalDownloadVPager = (CustomViewPager) findViewById(R.id.online_total_download_vPager);
		// A limit of 4 is enough to keep all four pages alive at once, so switching tabs does not
		// tear down and rebuild the fragments.
		totalDownloadVPager.setOffscreenPageLimit(4);
		totalDownloadVPager.setCanScroll(true);

		listViews = new ArrayList<Fragment>();
		listViews.add(mTotalFilmFragment);
		listViews.add(mTotalSeriesFragment);
		listViews.add(mTotalVarietyFragment);
		listViews.add(mTotalAnimationFragment);

        totalDownloadVPager.setAdapter(new OnlinePagerAdapter(
                getSupportFragmentManager(), this, listViews));

		// The listener is attached before setCurrentItem so that a starting index from the intent
		// also recolors the tabs and moves the underline. ViewPager fires onPageSelected only when
		// the index changes, so 0 produces no callback and the layout's initial state stands.
		totalDownloadVPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// When the extra is absent, the value defaults to 0, the film page.
		int currentItem = getIntent().getIntExtra("videoAssort", 0);
		totalDownloadVPager.setCurrentItem(currentItem);
	}

	@Override
	public void onClick(View v) {
		// Each tab first switches the pager and then calls that page's scroll callback, which must
		// already have been stored by onAttachFragment.
		switch (v.getId()) {
		case R.id.online_total_download_film_text:
			totalDownloadVPager.setCurrentItem(0);
			mFilmfragmentCallback.scrollToTop();
			break;
		case R.id.online_total_download_series_text:
			totalDownloadVPager.setCurrentItem(1);
			mSeriesFragmentCallback.scrollToTop();
			break;
		case R.id.online_total_download_variety_text:
			totalDownloadVPager.setCurrentItem(2);
			mVariteyFragmentCallback.scrollToTop();
			break;
		case R.id.online_total_download_animation_text:
			totalDownloadVPager.setCurrentItem(3);
			mAnimationFragmentCallback.scrollToTop();
			break;
		case R.id.online_total_download_other_text:
			break;

		default:
			break;
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Each fragment is matched by its concrete type and stored as its scroll callback. If a
		// fragment does not implement the interface, the ClassCastException is swallowed and that
		// field keeps its old value.
		try {
			if (fragment instanceof TotalFilmFragment)
				this.mFilmfragmentCallback = (LocalAlbumPhotoFragmentCallback) fragment;
			if (fragment instanceof TotalSeriesFragment)
				this.mSeriesFragmentCallback = (LocalAlbumPhotoFragmentCallback) fragment;
			if (fragment instanceof TotalVarietyFragment)
				this.mVariteyFragmentCallback = (LocalAlbumPhotoFragmentCallback) fragment;
			if (fragment instanceof TotalAnimationFragment)
				this.mAnimationFragmentCallback = (LocalAlbumPhotoFragmentCallback) fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	/**
	 * Keeps the tab label colors and the underline position in step with the selected page.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * This is the underline step per page: a quarter of the screen width, read when the
		 * listener is built. On a 1080-pixel screen it is 270, so page 2 slides the line to 540.
		 */
		int offset = MyApplication.SCREEN_WIDTH / 4;
		Resources resource = (Resources) getBaseContext().getResources();
		/**
		 * immerse_color marks the selected tab, and text_primary marks every other tab.
		 */
		ColorStateList mSeriesTextColor = (ColorStateList) resource.getColorStateList(R.color.immerse_color);
		ColorStateList mDetailTextColor = (ColorStateList) resource.getColorStateList(R.color.text_primary);

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Cases 0 to 3 follow the page order in listViews, and in each of them the other label
			// gets the unselected color. Any other index changes nothing.
			switch (arg0) {
			case 0:
				filmTextView.setTextColor(mSeriesTextColor);
				seriesTextView.setTextColor(mDetailTextColor);
				varietyTextView.setTextColor(mDetailTextColor);
				animationTextView.setTextColor(mDetailTextColor);
				otherTextView.setTextColor(mDetailTextColor);
				// Over 300 ms the line slides back to its position in the layout.
				assortLine.animate().translationX(0).setDuration(300).start();
				break;
			case 1:
				filmTextView.setTextColor(mDetailTextColor);
				seriesTextView.setTextColor(mSeriesTextColor);
				varietyTextView.setTextColor(mDetailTextColor);
				animationTextView.setTextColor(mDetailTextColor);
				otherTextView.setTextColor(mDetailTextColor);
				assortLine.animate().translationX(offset).setDuration(300).start();
				break;
			case 2:
				filmTextView.setTextColor(mDetailTextColor);
				seriesTextView.setTextColor(mDetailTextColor);
				varietyTextView.setTextColor(mSeriesTextColor);
				animationTextView.setTextColor(mDetailTextColor);
				otherTextView.setTextColor(mDetailTextColor);
				assortLine.animate().translationX(2 * offset).setDuration(300).start();
				break;
			case 3:
				filmTextView.setTextColor(mDetailTextColor);
				seriesTextView.setTextColor(mDetailTextColor);
				varietyTextView.setTextColor(mDetailTextColor);
				animationTextView.setTextColor(mSeriesTextColor);
				otherTextView.setTextColor(mDetailTextColor);
				assortLine.animate().translationX(3 * offset).setDuration(300).start();
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}
}

/*
 * Shows a series detail screen as a two-page ViewPager, a series page and a content page, under
 * two tab labels with an underline image that slides to the selected one. onCreate sets the layout
 * and title, then finds the underline, wires the labels and builds the pager, in that order. The
 * page-change listener touches the labels and the underline, so they must be looked up before the
 * pager can fire it. Label taps only set the pager page, and the resulting change, like a swipe,
 * runs MyOnPageChangeListener, which recolours the labels and animates the underline. currIndex
 * records the last selected page and starts at 0, the page shown first.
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
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.OnlineSeriesContentFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.OnlineSeriesFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineSeriesActivity extends BaseFragmentActivity {
    private final static String tag = OnlineSeriesActivity.class.getSimpleName();

    private ImageView mSeriesLine;
    private TextView mSeriesText;
    private TextView mDetailText;
    private ViewPager mOnlineViewPager;
    private List<Fragment> listViews;
    /**
     * Last selected page, compared in onPageSelected to tell whether the selection actually moved
     * to the other page.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_series_detail);

        setImmerse(this);
        setTitle("琅琊榜");
        initBackButton(true, null);

        init();
        initTextView();

        initViewPager();
    }

    public void init() {
        mSeriesLine = (ImageView) findViewById(R.id.tv_series_underline);
    }

    public void initTextView() {
        mSeriesText = (TextView) findViewById(R.id.tv_series_text);
        mDetailText = (TextView) findViewById(R.id.tv_detail_text);

        // Each label carries its page index, matching the fragment order set in initViewPager.
        mSeriesText.setOnClickListener(new MyOnClickListener(0));
        mDetailText.setOnClickListener(new MyOnClickListener(1));
    }

    @SuppressLint("InflateParams")
    public void initViewPager() {
        mOnlineViewPager = (ViewPager) findViewById(R.id.online_vPager);
        listViews = new ArrayList<Fragment>();

        Fragment onlineseriesFragment = new OnlineSeriesFragment();
        Fragment onlinecontentFragment = new OnlineSeriesContentFragment();
        // Fragment order defines the page indices: 0 is the series fragment and 1 the content
        // fragment.
        listViews.add(onlineseriesFragment);
        listViews.add(onlinecontentFragment);

        mOnlineViewPager.setAdapter(new OnlinePagerAdapter(getSupportFragmentManager(), this,
                listViews));
        // Called before the listener is attached, so no onPageSelected call runs for this first
        // page; the labels keep their layout colours and currIndex stays 0.
        mOnlineViewPager.setCurrentItem(0);
        mOnlineViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * These initializers run when the listener is built in initViewPager, after onCreate has a
         * base context. offset is half the screen width: a SCREEN_WIDTH of 1080 gives 540 pixels
         * of underline travel.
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
                    // Coming from page 1, the series label gets the immerse colour and the detail
                    // label the primary text colour; reselecting the current page leaves the
                    // colours alone.
                    if (currIndex == 1) {
                        if (mSeriesTextColor != null && mDetailTextColor != null) {
                            mSeriesText.setTextColor(mSeriesTextColor);
                            mDetailText.setTextColor(mDetailTextColor);
                        }
                    }
                    animation = new TranslateAnimation(offset, 0, 0, 0);
                    break;
                case 1:
                    if (currIndex == 0) {
                        if (mSeriesTextColor != null && mDetailTextColor != null) {
                            mSeriesText.setTextColor(mDetailTextColor);
                            mDetailText.setTextColor(mSeriesTextColor);
                        }
                    }
                    // Slides from 0 to offset, moving the underline right under the detail label.
                    animation = new TranslateAnimation(0, offset, 0, 0);
                    break;
            }
            currIndex = arg0;
            // Fill-after holds the underline at its end point once the 300 ms run ends. The next
            // animation starts from its own fixed from-value, not from the line's current place.
            animation.setFillAfter(true);
            animation.setDuration(300);
            mSeriesLine.startAnimation(animation);
        }

    }

    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mOnlineViewPager.setCurrentItem(index);
        }
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}

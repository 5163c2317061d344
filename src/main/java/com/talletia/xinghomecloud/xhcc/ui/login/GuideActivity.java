/*
 * Runs a two-page swipe guide whose page contents fade in, then passes a parcelable Hc100 object
 * on to SplashActivity. onCreate reads the Hc100 extra and builds the pager. initViewPager
 * inflates the pages, finds and hides the animated views through initAnimationWidget, and wires a
 * page listener. On each page change the listener hides and stops the page being left, moves the
 * dot highlight, and starts or replays the new page's fade-in. The first page's fade starts after
 * a 400 ms delay, and doBtnAction forwards the same Hc100 under the key it arrived with and closes
 * the guide.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    /**
     * Log tag passed to LogEx.
     */
    private static final String tag = GuideActivity.class.getSimpleName();

    private ViewPager splashViewPager;
    private List<View> viewList;
    /**
     * Page indicator views indexed by pager position; initViewPagerDot indexes this array
     * directly, so the position must be below its length of two.
     */
    private View[] dots;
    /**
     * Position of the page shown last; onPageSelected reads it to reset the old page before
     * overwriting it.
     */
    private int currentPage = 0;

    private View firstsearchView;
    private View firstsearchContentvView;

    private View secondContentView;
    private View secondTextView;
    private View secondContentTextView;

    private View threeContentView;
    private View threeTextView;
    private View threeContentTextView;
    /**
     * Each set is built on the first visit to its page and reused on later visits; it stays null
     * until then, which initialPageElements checks.
     */
    private AnimatorSet firstAnimSet;
    private AnimatorSet secondAnimSet;
    private AnimatorSet threeAnimSet;

    /**
     * Default instance kept when the intent has no extras; doBtnAction passes it on to
     * SplashActivity.
     */
    private Hc100 hc100 = new Hc100();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Intent intent = getIntent();
        if(null != intent){
            LogEx.d(tag, "intent not null");
            Bundle bundle = intent.getExtras();
            if(null != bundle){
                // A bundle without a "tvHc100" entry makes getParcelable return null, which
                // replaces the default instance.
                hc100 = bundle.getParcelable("tvHc100");
                LogEx.d(tag, "hc100:" + hc100);
            }
            initViewPager();
        }
    }

    @SuppressLint("InflateParams")
    private void initViewPager() {
        // Two indicator dots, matching the two pages inflated below.
        dots = new View[] { findViewById(R.id.first_page_dot),
                findViewById(R.id.thecond_page_dot) };
        splashViewPager = (ViewPager) findViewById(R.id.animate_view_pager);
        LayoutInflater mInflater = getLayoutInflater();
        viewList = new ArrayList<View>();
        // Pages are inflated once with no parent and kept in viewList; the adapter adds and
        // removes these same instances rather than inflating per position.
        viewList.add(mInflater.inflate(R.layout.view_splash_one_fragment, null));
        viewList.add(mInflater.inflate(R.layout.view_splash_two_fragment, null));
        splashViewPager.setAdapter(new MyPagerAdapter(viewList));

        // Looks up each page's animated views and sets them to alpha 0, so they are hidden before
        // any fade; with two pages this covers indices 0 and 1.
        for (int i = 0; i < viewList.size(); i++) {
            initAnimationWidget(i);
        }

        splashViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int position) {
                // Order matters: the page being left is reset using the old currentPage before it
                // is replaced, so returning to it replays the fade from transparent. Example:
                // swiping from 0 to 1 hides page 0's two views, highlights dot 1, then fades in
                // page 1's three views.
                initialPageElements(currentPage);
                currentPage = position;
                initViewPagerDot(position);
                switch (currentPage) {
                case 0:
                    startFirstPageAnimation();
                    break;
                case 1:
                    startThecondPageAnimation();
                    break;
                case 2:
                    startThirdPageAnimation();
                    break;
                }
            }
        });

        // Highlights the first dot by hand, since the pager opens on position 0 without any page
        // change having happened.
        initViewPagerDot(0);

        // The first page gets no onPageSelected call at start, so its fade is scheduled here, 400
        // ms after posting to the pager.
        splashViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFirstPageAnimation();
            }
        }, 400);
    }

    /**
     * Clears every dot, then selects the one at selectPosition, leaving exactly one highlighted.
     */
    private void initViewPagerDot(int selectPosition) {
        for (View dot : dots) {
            dot.setSelected(false);
        }
        dots[selectPosition].setSelected(true);
    }

    /**
     * Serves the pre-inflated views. instantiateItem attaches the view for a position at child
     * index 0 and returns that view as the page key, isViewFromObject matches by identity, and
     * destroyItem detaches the same view, so each page keeps its views and their alpha between
     * visits.
     */
    private class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {}

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {}

        /**
         * No adapter state is saved, so restoreState has nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {}
    }

    /**
     * Stops any running fade for the page at location and makes its views fully transparent, so
     * the next start call animates them from 0 to 1; a location with no case does nothing.
     */
    private void initialPageElements(int location) {
        switch (location) {
        case 0:
            // The null check covers pages not yet visited, whose set has not been built.
            if (firstAnimSet != null && firstAnimSet.isRunning()) {
                firstAnimSet.cancel();
            }
            firstsearchView.setAlpha(0);
            firstsearchContentvView.setAlpha(0);
            break;
        case 1:
            if (secondAnimSet != null && secondAnimSet.isRunning()) {
                secondAnimSet.cancel();
            }
            secondContentView.setAlpha(0);
            secondTextView.setAlpha(0);
            secondContentTextView.setAlpha(0);
            break;
        case 2:
            if (threeAnimSet != null && threeAnimSet.isRunning()) {
                threeAnimSet.cancel();
            }
            threeContentView.setAlpha(0);
            threeTextView.setAlpha(0);
            threeContentTextView.setAlpha(0);
            break;
        }
    }

    /**
     * Caches the animated child views of the page at location, then hides them through
     * initialPageElements; this must run before any start or reset call for that page, since those
     * use these fields.
     */
    private void initAnimationWidget(int location) {
        switch (location) {
        case 0:
            firstsearchView = viewList
                    .get(location)
                    .findViewById(R.id.fragment_one_content_find);
            firstsearchContentvView = viewList.get(location).findViewById(
                    R.id.fragment_one_content_find_content);
            break;
        case 1:
            secondContentView = viewList.get(location).findViewById(
                    R.id.fragment_two_img_2);
            secondTextView = viewList.get(location).findViewById(
                    R.id.fragment_two_content_find);
            secondContentTextView = viewList.get(location).findViewById(
                    R.id.fragment_two_content_find_content);
            break;
        case 2:
            threeContentView = viewList.get(location).findViewById(
                    R.id.fragment_three_img_2);
            threeTextView = viewList.get(location).findViewById(
                    R.id.fragment_three_content_find);
            threeContentTextView = viewList.get(location).findViewById(
                    R.id.fragment_three_content_find_content);
            break;
        }
        initialPageElements(location);
    }

    private void startFirstPageAnimation() {
        // Later visits replay the same set; its animators keep their 0-to-1 alpha values, so each
        // replay fades the views in from transparent again.
        if (firstAnimSet != null) {
            firstAnimSet.start();
            return;
        }
        ObjectAnimator animfirstsearchView = ObjectAnimator.ofFloat(
                firstsearchView, "alpha", 0, 1).setDuration(400);
        ObjectAnimator animfirstsearchContentvView = ObjectAnimator.ofFloat(
                firstsearchContentvView, "alpha", 0, 1).setDuration(400);
        // Animators added with separate play calls and no ordering start together, so both views
        // fade in over the same 400 ms.
        firstAnimSet = new AnimatorSet();
        firstAnimSet.play(animfirstsearchView);
        firstAnimSet.play(animfirstsearchContentvView);
        firstAnimSet.start();
    }

    /**
     * Same pattern as the first page: three views fade in together over 400 ms, and the set is
     * built once and replayed afterwards.
     */
    private void startThecondPageAnimation() {
        if (secondAnimSet != null) {
            secondAnimSet.start();
            return;
        }
        ObjectAnimator animsecondContentView = ObjectAnimator.ofFloat(
                secondContentView, "alpha", 0, 1).setDuration(400);
        ObjectAnimator animSecondTextView = ObjectAnimator.ofFloat(
                secondTextView, "alpha", 0, 1).setDuration(400);
        ObjectAnimator animSecondContentTextView = ObjectAnimator.ofFloat(
                secondContentTextView, "alpha", 0, 1).setDuration(400);
        secondAnimSet = new AnimatorSet();
        secondAnimSet.play(animsecondContentView);
        secondAnimSet.play(animSecondTextView);
        secondAnimSet.play(animSecondContentTextView);
        secondAnimSet.start();
    }

    private void startThirdPageAnimation() {
        if (threeAnimSet != null) {
            threeAnimSet.start();
            return;
        }
        ObjectAnimator animthreeContentView = ObjectAnimator.ofFloat(
                threeContentView, "alpha", 0, 1).setDuration(400);
        ObjectAnimator animthreeTextView = ObjectAnimator.ofFloat(
                threeTextView, "alpha", 0, 1).setDuration(400);
        ObjectAnimator animtthreeContentTextView = ObjectAnimator.ofFloat(
                threeContentTextView, "alpha", 0, 1).setDuration(400);
        threeAnimSet = new AnimatorSet();
        threeAnimSet.play(animthreeContentView);
        threeAnimSet.play(animthreeTextView);
        threeAnimSet.play(animtthreeContentTextView);
        threeAnimSet.start();
    }

    /**
     * Click handler that takes the clicked view; only btn_main acts. It opens SplashActivity with
     * hc100 under the same "tvHc100" key it was read from, then finishes this activity.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.btn_main:
            Intent intent = new Intent(GuideActivity.this, SplashActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("tvHc100", hc100);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }
}

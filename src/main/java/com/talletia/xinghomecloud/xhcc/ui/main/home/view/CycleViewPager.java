/*
 * Runs an auto-advancing banner of recommendation images inside a ViewPager, with one dot per
 * image in an indicator row. setData builds the page list. When cycling, the list has a copy of
 * the last image in front and a copy of the first at the end. onPageSelected maps a landing on
 * either copy back to the matching real page, and onPageScrollStateChanged jumps there without
 * animation once scrolling goes idle. Auto-play is a loop: mRunable sends a message to the
 * handler, which advances or waits and then reposts mRunable after mCycleTime; suspend cuts the
 * loop, resume and setIsWheel restart it, and onCreateView must run first because it finds the
 * views and creates the handler.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.RecommandInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener
{
    private BaseViewPager mBaseViewPager;

    private FrameLayout mViewPagerFrameLayout;

    private ViewPagerAdapter mViewPageAdapter;

    // 装ViewPager小园点的view
    private LinearLayout mIndicatorLayout;

    /**
     * When true, page indices are offset by one for the leading copy, the dot count is the page
     * count minus two, and a click on page p reports bean p - 1.
     */
    private boolean mIsCycle = true; // 是否循环播放

    private boolean mIsScrolling = false; // 滚动框是否滚动着

    private Boolean mIsSuspend = false; // 是否暂停

    private boolean mIsWheel = true; // 是否轮播

    /**
     * Also refreshed after each automatic step; mRunable only advances once more than mCycleTime -
     * 500 ms (1500 ms by default) have passed since this time.
     */
    private long mReleaseTime = 0; // 手指松开、页面不滚动时间，防止手机松开后短时间进行切换

    private int mCycleTime = 2000; // 轮播时间，默认2s

    /**
     * Pager item index; in cycle mode onPageSelected keeps it within 1..pageCount-2 by remapping
     * the two copies.
     */
    private int mCurrentPosition = 0; // 当前图片的索引号

    // 轮播指示器
    private ImageView[] mIndicators;

    /**
     * Pages in pager order, read by the adapter, the dot setup and the handler; while it is empty
     * the handler neither advances nor reschedules.
     */
    private List<ImageView> mImageViews = new ArrayList<ImageView>();

    private ImageCycleViewListener mImageCycleViewListener;

    /**
     * When set, it is made scrollable again each time this pager goes idle.
     */
    private BaseViewPager mParentBaseViewPager;

    /**
     * Beans read by the click callback; with cycling, bean i sits at page i + 1.
     */
    private List<RecommandInfo> mRecommandInfos;

    private CycleViewPagerHandler mCycleViewPagerHandler;

    /**
     * Holds the fragment through a WeakReference so pending delayed messages do not keep it alive;
     * a message arriving after it is collected is dropped.
     */
    private static class CycleViewPagerHandler extends Handler
    {
        private WeakReference<CycleViewPager> weakReference;

        public CycleViewPagerHandler(CycleViewPager cycleViewPager)
        {
            this.weakReference = new WeakReference<CycleViewPager>(cycleViewPager);
        }

        @Override
        public void handleMessage(Message msg)
        {
            CycleViewPager cycleViewPager = weakReference.get();
            if (cycleViewPager == null)
            {
                return;
            }

            switch (msg.what)
            {
                case WHEEL:
                    if (cycleViewPager.mImageViews.size() != 0)
                    {
                        // A finger drag skips the step, but the loop is still rescheduled below.
                        if (!cycleViewPager.mIsScrolling) // 此时viewPager不在滚动
                        {
                            int max = cycleViewPager.mImageViews.size() + 1;
                            // Next page modulo the page count; with pages C,A,B,C,A and current
                            // page 3 this gives 4, the copy of A, which onPageSelected maps back
                            // to page 1.
                            int position = (cycleViewPager.mCurrentPosition + 1) % cycleViewPager.mImageViews.size();
                            cycleViewPager.mBaseViewPager.setCurrentItem(position, true); // 切换到下一张图片

                            // 第一张图片第四张图片做特殊处理，防止闪动
                            if (position == max)
                            {
                                cycleViewPager.mBaseViewPager.setCurrentItem(1, false);
                            }
                        }

                        // Restarts the hold-off clock; removeCallbacks drops any earlier post of
                        // mRunable, so after this step only one is pending.
                        cycleViewPager.mReleaseTime = System.currentTimeMillis();
                        this.removeCallbacks(cycleViewPager.mRunable);
                        this.postDelayed(cycleViewPager.mRunable, cycleViewPager.mCycleTime);
                    }
                    break;
                // The touch was released too recently, so only the next check is scheduled, one
                // cycle later.
                case WHEEL_WAIT:
                    if (cycleViewPager.mImageViews.size() != 0)
                    {
                        this.removeCallbacks(cycleViewPager.mRunable);
                        this.postDelayed(cycleViewPager.mRunable, cycleViewPager.mCycleTime);
                    }
                    break;
            }
        }
    }

    // 使用Handler发送消息可保证在UI线程中更新
    final Runnable mRunable = new Runnable()
    {
        @Override
        public void run()
        {
            // A detached fragment or finishing activity ends the loop here, since nothing reposts
            // mRunable until resume or setIsWheel does.
            if ((getActivity() == null) || (getActivity().isFinishing()))
            {
                return;
            }

            // With auto-play off the chain also ends; setIsWheel(true) restarts it.
            if (!mIsWheel)
            {
                return;
            }

            if (mIsSuspend)
            {
            }

            // The choice is sent to the handler rather than acted on here; with the default 2000
            // ms cycle, a release 1000 ms ago gives WHEEL_WAIT and one 1600 ms ago gives WHEEL.
            long now = System.currentTimeMillis();
            if (now - mReleaseTime > mCycleTime - 500)
            {
                mCycleViewPagerHandler.sendEmptyMessage(WHEEL);
            }
            else
            {
                mCycleViewPagerHandler.sendEmptyMessage(WHEEL_WAIT);
            }
        }
    };

    // 轮播
    private static final int WHEEL = 100;

    // 等待
    private static final int WHEEL_WAIT = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates with the activity's inflater rather than the one passed in; the handler is
        // bound to this thread's looper, and the auto-play loop runs on it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_recommend_resource_content, container, false);
        mBaseViewPager = (BaseViewPager) view.findViewById(R.id.myViewPager);
        mViewPagerFrameLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        mCycleViewPagerHandler = new CycleViewPagerHandler(this);
        return view;
    }

    /**
     * 设置是否循环，默认true
     * 
     * @param isCycle
     */
    public void setIsCycle(boolean isCycle)
    {
        this.mIsCycle = isCycle;
    }

    /**
     * 是否循环
     */
    public boolean isCycle()
    {
        return mIsCycle;
    }

    /**
     * 设置轮播时间，默认2000ms
     * 
     * @param time
     */
    public void setCycleTime(int time)
    {
        // Read at each scheduling: it is the repost delay and, less 500 ms, the hold-off after a
        // touch.
        this.mCycleTime = time;
    }

    /**
     * 暂停轮播
     */
    public void suspend()
    {
        this.mIsSuspend = true;
        // 删除callbacks和message
        if (mCycleViewPagerHandler != null)
        {
            // A null token removes every pending runnable and message of this handler, which cuts
            // the auto-play loop.
            mCycleViewPagerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 恢复轮播，图片缺失时重新装填数据
     */
    public void resume(Context context, List<RecommandInfo> resourceBeans, ImageCycleViewListener imageCycleViewListener)
    {
        // Reloads the pages only if some page has lost its drawable, then restarts the loop after
        // one cycle.
        resetImage(context, resourceBeans, imageCycleViewListener);

        this.mIsSuspend = false;
        if (mCycleViewPagerHandler != null)
        {
            mCycleViewPagerHandler.postDelayed(mRunable, mCycleTime);
        }
    }

    /**
     * Calls setData at most once, on the first page found whose drawable is null; if every page
     * still has an image, or there are no pages, nothing changes.
     */
    private void resetImage(Context context, List<RecommandInfo> resourceBeans, ImageCycleViewListener imageCycleViewListener)
    {
        int len = mImageViews.size();
        for (int i = 0; i < len; i++)
        {
            ImageView imageView = mImageViews.get(i);
            if ((imageView != null) && (imageView.getDrawable() == null))
            {
                setData(context, resourceBeans, imageCycleViewListener);
                break;
            }
        }
    }

    /**
     * 设置是否自动轮播，开启时启动轮播
     * 
     * @param isWheel
     */
    public void setIsWheel(boolean isWheel)
    {
        // Must follow onCreateView when isWheel is true, since the handler is created there;
        // turning auto-play on also forces cycling on.
        this.mIsWheel = isWheel;
        this.mIsCycle = true;
        // 开启轮播
        if (isWheel)
        {
            mCycleViewPagerHandler.postDelayed(mRunable, mCycleTime);
        }
    }

    /**
     * Builds wrapped pages from the beans and opens on the first bean.
     */
    public void setData(Context context, List<RecommandInfo> resourceBeans, ImageCycleViewListener imageCycleViewListener)
    {
        ArrayList<ImageView> views = prepareResource(context, resourceBeans);
        setData(views, resourceBeans, imageCycleViewListener, 0);
    }

    /**
     * Wraps the list as [last, all..., first], so the view count is the bean count + 2. For
     * example, A,B,C gives C,A,B,C,A. An empty list gives no views.
     */
    private ArrayList<ImageView> prepareResource(Context context, List<RecommandInfo> resourceBeans)
    {
        ArrayList<ImageView> views = new ArrayList<ImageView>();
        if (resourceBeans.isEmpty())
        {
            return views;
        }
        views.add(ViewFactory.getImageView(context, resourceBeans.get(resourceBeans.size() - 1).resId));
        int len = resourceBeans.size();
        for (int i = 0; i < len; i++)
        {
            views.add(ViewFactory.getImageView(context, resourceBeans.get(i).resId));
        }
        views.add(ViewFactory.getImageView(context, resourceBeans.get(0).resId));
        return views;
    }

    /**
     * 装填图片数据
     * 
     * @param views
     * @param imageCycleViewListener
     */
    @SuppressLint("InflateParams")
    public void setData(List<ImageView> views, List<RecommandInfo> recommandInfos, ImageCycleViewListener imageCycleViewListener, int lastReadPosition)
    {
        // Refills mImageViews in place, and the adapter reads that same list once it is set below.
        this.mImageCycleViewListener = imageCycleViewListener;
        this.mRecommandInfos = recommandInfos;
        mImageViews.clear();
        if (views.size() == 0)
        {
            // With no pages the whole banner is hidden, and the dots and adapter keep their
            // earlier state.
            mViewPagerFrameLayout.setVisibility(View.GONE);
        }
        else
        {
            for (ImageView imageView : views)
            {
                mImageViews.add(imageView);
            }

            // 将点点加入到ViewGroup中
            int imageSize = views.size();
            mIndicators = new ImageView[imageSize];
            // Cycling leaves the two wrap copies out of the dots; e.g. 5 pages for A,B,C give 3
            // dots.
            if (mIsCycle)
            {
                mIndicators = new ImageView[imageSize - 2];
            }
            mIndicatorLayout.removeAllViews();
            for (int i = 0, len = mIndicators.length; i < len; i++)
            {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_indicator, null);
                mIndicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
                mIndicatorLayout.addView(view);
            }
            // A fresh adapter is made on each call, and setIndicator(0) lights the first dot
            // before any page is selected.
            mViewPageAdapter = new ViewPagerAdapter();
            // 默认选中第一张图片
            setIndicator(0);
            // Keeps up to three pages on each side of the current one alive.
            mBaseViewPager.setOffscreenPageLimit(3);
            mBaseViewPager.setOnPageChangeListener(this);
            mBaseViewPager.setAdapter(mViewPageAdapter);
            // An out-of-range restore position falls back to the first bean; cycling then adds one
            // for the leading copy, so lastReadPosition 2 opens page 3.
            if (lastReadPosition < 0 || lastReadPosition >= views.size())
            {
                lastReadPosition = 0;
            }
            int mCurrentPosition = mIsCycle ? lastReadPosition + 1 : lastReadPosition; // 图片从第二张开始，第一张是最后一张的复制
            mBaseViewPager.setCurrentItem(mCurrentPosition);
        }
    }

    /**
     * Recycles each page's bitmap, so those pages must not be drawn again unless they get new
     * drawables; each drawable must be a BitmapDrawable or null, as the cast fails otherwise.
     */
    public void recycleImageViewBitMap()
    {
        int len = mImageViews.size();
        for (int i = 0; i < len; i++)
        {
            recycleImageViewBitMap(mImageViews.get(i));
        }
    }

    private void recycleImageViewBitMap(ImageView imageView)
    {
        if (imageView != null)
        {
            BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
            rceycleBitmapDrawable(bd);
        }
    }

    private void rceycleBitmapDrawable(BitmapDrawable bitmapDrawable)
    {
        if (bitmapDrawable != null)
        {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            rceycleBitmap(bitmap);
        }
    }

    /**
     * Already recycled bitmaps are skipped, so calling recycleImageViewBitMap twice does not
     * recycle a bitmap again.
     */
    private void rceycleBitmap(Bitmap bitmap)
    {
        if ((bitmap != null) && (!bitmap.isRecycled()))
        {
            bitmap.recycle();
        }
    }

    /**
     * Serves the prebuilt ImageViews directly: each page object is the view itself, which is why
     * isViewFromObject compares identity and destroyItem just detaches it for later reuse.
     */
    private class ViewPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged
            // and instantiate it again.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position)
        {
            // Hands out the stored view rather than a new one, so a page must be detached by
            // destroyItem before it can be added again.
            final ImageView view = mImageViews.get(position);
            if (mImageCycleViewListener != null)
            {
                // 为每一个图片设置监听
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Uses the current page at click time, not this view's position; in cycle
                        // mode page p maps to bean p - 1, e.g. page 2 of C,A,B,C,A gives bean 1
                        // (B).
                        mImageCycleViewListener.onRecommendInfoClick(mRecommandInfos.get(mIsCycle ? mCurrentPosition - 1 : mCurrentPosition), mCurrentPosition, view);
                    }
                });
            }
            container.addView(view);
            return view;
        }

    }

    // 索引发生改变触发
    @Override
    public void onPageSelected(int index)
    {
        // In cycle mode a landing on a copy is redirected: page 0 becomes max - 1 and page max
        // becomes 1; with 5 pages, selecting 4 sets mCurrentPosition to 1 and lights dot 0, and
        // the actual jump waits for the idle state.
        int max = mImageViews.size() - 1;
        mCurrentPosition = index; // 切换不复位
        if (mIsCycle)
        {
            if (index == 0)
            { // 到达第一张
                mCurrentPosition = max - 1;
            }
            else if (index == max)
            { // 到达最后一张
                mCurrentPosition = 1;
            }
            index = mCurrentPosition - 1; // 处理点点时的位置

        }
        setIndicator(index);
    }

    public void setIndicatorCenter()
    {
        // Bottom-centers the indicator row; these params only apply if the row's parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIndicatorLayout.setLayoutParams(params);
    }

    public void disableParentViewPagerTouchEvent(BaseViewPager parentBaseViewPager)
    {
        // Turns scrolling off on the given enclosing pager; null is ignored.
        if (parentBaseViewPager != null)
        {
            parentBaseViewPager.setIsScrollable(false);
        }
    }

    // 页面滚动时触发
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    // 滚动状态改变的时候调用
    @Override
    public void onPageScrollStateChanged(int arg0)
    {
        // State 1 is dragging, 2 settling and 0 idle; only a drag blocks automatic steps.
        if (arg0 == 1)
        {// 手势滑动中
            mIsScrolling = true;
        }
        else
        {// 空闲或自动滑动中
            // On idle the parent pager is re-enabled, the hold-off restarts, and the pager jumps
            // without animation to mCurrentPosition, which moves a wrap copy to its real page.
            if (arg0 == 0)
            {
                if (mParentBaseViewPager != null)
                {
                    mParentBaseViewPager.setIsScrollable(true);
                }
                mReleaseTime = System.currentTimeMillis(); // 在手指松开时
                // 界面切换状态恢复
                mBaseViewPager.setCurrentItem(mCurrentPosition, false);
            }
            mIsScrolling = false;
        }
    }

    /**
     * 图片点击回调
     */
    public interface ImageCycleViewListener
    {
        /**
         * 单击图片事件
         * 
         * @param recommandInfo
         * @param position
         * @param imageView
         */
        void onRecommendInfoClick(RecommandInfo recommandInfo, int position, View imageView);

    }

    /**
     * Resets every dot, then lights the given one only when it is in range, so an index past the
     * last dot leaves all of them unlit.
     */
    private void setIndicator(int index)
    {
        for (int i = 0; i < mIndicators.length; i++)
        {
            mIndicators[i].setBackgroundResource(R.drawable.icon_point);
        }
        if (mIndicators.length > index)
        {
            mIndicators[index].setBackgroundResource(R.drawable.icon_point_pre);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports this fragment's resume and pause to StatService.
        StatService.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }
}

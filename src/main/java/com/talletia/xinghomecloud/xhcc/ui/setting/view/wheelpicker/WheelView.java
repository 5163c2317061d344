/*
 * Keeps a current item index plus a pixel offset, and each movement goes through scrollBy, which
 * turns whole item heights of offset into index changes. Drags call scrollBy straight from the
 * gesture detector. Flings and the settling animation run through the Scroller, which
 * computeScroll reads each frame and feeds into scrollBy as deltas. When a gesture or fling ends,
 * justify animates the remaining offset to zero or onto the neighbouring item, and finishScrolling
 * reports the end once. onDraw lays out the texts from the same index and offset.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing visibleItems items of its adapter around the current one, which sits
 * between two lines in the middle. Dragging turns the wheel, a fling keeps it turning, and it
 * always comes to rest on an item. A cyclic wheel runs on from the last item to the first.
 * Changing listeners hear every change of the current item, scrolling listeners the start and the
 * end of each turn.
 */
public class WheelView extends View {
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int TEXT_COLOR_FADED = 0xFFAAAAAA;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mItemHeight;
    /** Pixels the current item is moved down from the middle. */
    private int mOffset;
    /**
     * True from the first touch until the wheel rests, so scrolling listeners hear each start and
     * finish only once.
     */
    private boolean mScrolling;
    /**
     * The scroller Y already passed to scrollBy; each frame only the difference is applied.
     */
    private int mLastScrollY;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    public WheelView(Context context) {
        super(context);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(LINE_COLOR);
        // Each row is twice the text size tall, which also sets the widget's height and the settle
        // threshold.
        mItemHeight = (int) (mTextPaint.getTextSize() * 2);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or settle, so the finger takes over from the current
                // position.
                mScroller.forceFinished(true);
                startScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so it is negated to make
                // dragging down positive.
                scrollBy((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                // The fling starts from 0 with near-unbounded limits; computeScroll turns its
                // positions into deltas.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. A change is reported
     * to the changing listeners.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            // Wraps negatives too: index -1 with count 12 gives (-1 + 12) % 12 = 11.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // Any partial offset is dropped, so the chosen item sits exactly in the middle.
        mOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Turns the wheel by delta pixels (down is positive), moving the current item as it passes. */
    private void scrollBy(int delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        mOffset += delta;
        // Division truncates toward zero, so the remaining offset keeps its sign and stays under
        // one item height. For example, with height 80, an offset of 30 plus a delta of 100 gives
        // 130, so shift is 1 and the offset left is 50; an offset of -130 gives shift -1 and -50.
        int shift = mOffset / mItemHeight;
        int item = mCurrentItem - shift;
        int offset = mOffset - shift * mItemHeight;
        // A non-cyclic wheel stops at its first or last item with no offset past it.
        if (!mCyclic && (item < 0 || item >= count)) {
            item = Math.max(0, Math.min(count - 1, item));
            offset = 0;
        }
        setCurrentItem(item);
        // Must follow setCurrentItem, which resets mOffset to 0.
        mOffset = offset;
        invalidate();
    }

    /** Turns the wheel on to the nearest item; past either end of a non-cyclic wheel, back. */
    private void justify() {
        int distance = -mOffset;
        // At a non-cyclic end, an offset pulling past the end is always turned back to zero.
        boolean atEnd = !mCyclic
                && (mCurrentItem == 0 && mOffset > 0 || mCurrentItem == itemsCount() - 1 && mOffset < 0);
        // Past half a row the wheel rolls on to the neighbour instead. For example, with height 80
        // and offset 50, the distance is 30; the offset reaches 80 and scrollBy moves one item up
        // with offset 0.
        if (!atEnd && mOffset > mItemHeight / 2) {
            distance = mItemHeight - mOffset;
        } else if (!atEnd && mOffset < -mItemHeight / 2) {
            distance = -mItemHeight - mOffset;
        }
        // Already resting on an item, so only the end of the turn is reported.
        if (distance == 0) {
            finishScrolling();
            return;
        }
        mLastScrollY = 0;
        // A 200 ms scroll that computeScroll plays out through scrollBy.
        mScroller.startScroll(0, 0, 0, distance, 200);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0) {
            return true;
        }
        // The detector returns true on an up that ends a fling, leaving settling to computeScroll;
        // other ups and cancels settle here.
        if (!mGestureDetector.onTouchEvent(event) && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        int y = mScroller.getCurrY();
        scrollBy(y - mLastScrollY);
        mLastScrollY = y;
        // When the scroller is done, a fling that stopped between rows is settled; otherwise the
        // turn ends.
        if (!mScroller.isFinished()) {
            postInvalidateOnAnimation();
        } else if (mOffset != 0) {
            justify();
        } else {
            finishScrolling();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mAdapter == null ? 0
                : (int) (mTextPaint.measureText("0") * mAdapter.getMaximumLength()) + mItemHeight;
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Ascent is negative, so this shift centres the glyphs vertically on y.
        float baseline = -(mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // One more row than half of the visible items is drawn on each side, so partly scrolled
        // rows appear at the edges. For example, 5 visible items draw rows -3 to 3.
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int item = mCurrentItem + i;
            if (mCyclic) {
                item = (item % count + count) % count;
            } else if (item < 0 || item >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            // Only the row whose centre lies within half a row of the middle gets the dark colour.
            mTextPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2f ? TEXT_COLOR : TEXT_COLOR_FADED);
            canvas.drawText(mAdapter.getItem(item), centerX, y + baseline, mTextPaint);
        }
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
    }
}

/*
 * A vertical list container that builds one child view per adapter item and stacks them top to
 * bottom in a single column, with a fixed row height and width and a fixed gap between rows.
 * setAdapter rebuilds the children from the adapter and requests a layout. onMeasure sizes the
 * container from the adapter count, and onLayout places each child and wires its click to the item
 * listener. Both passes do nothing while no adapter is set or it is empty.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.AutoGridAdapter;

public class AutoScrollLayout extends ViewGroup {
	private final String tag = AutoScrollLayout.class.getSimpleName();
	// 设置Item之间的间隔
	private final int ITEM_GAP_HEIGHT = (int) getResources().getDimension(R.dimen.y10);
	private final int DEFAULT_WIDTH = MyApplication.SCREEN_WIDTH;
	private final int DEFAULT_HEIGHT = (int) getResources().getDimension(R.dimen.y220);

	private int mItemGapHeight = ITEM_GAP_HEIGHT;
	private int mSingleWidth = DEFAULT_WIDTH;
	private int mSingleHeight = DEFAULT_HEIGHT;

	private AutoGridAdapter<?> mAutoScrollAdapter;
	private OnItemClickListener mOnItemClickListener;

	public AutoScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoScrollLayout(Context context) {
		this(context, null);
	}

	public AutoScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Rows are placed by index alone, so row i starts at i times (row height plus gap); with a
	 * height of 100 and a gap of 10, row 2 spans 220 to 320. The click listener is re-created on
	 * every layout pass, and each one captures its own row index for the callback.
	 */
	@SuppressLint("DrawAllocation") @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mAutoScrollAdapter == null || mAutoScrollAdapter.getCount() == 0) {
			return;
		}
		final int childCount = mAutoScrollAdapter.getCount();
		for (int i = 0; i < childCount; i++) {
			int left = 0;
			int top = i * mSingleHeight + i * mItemGapHeight;
			final int right = mSingleWidth;
			int bottom = top + mSingleHeight;
			// 设置Item条目的布局
			View childView = getChildAt(i);
			final int itemPos = i;
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItem(v, itemPos);
					}
				}
			});
			LogEx.w(tag, "left :" + left + "top: " + top + "right: " + right + "bottom: " + bottom);
			childView.layout(left, top, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAutoScrollAdapter == null || mAutoScrollAdapter.getCount() <= 0) {
			return;
		}
		final int rows = mAutoScrollAdapter.getCount();
		// Each child is forced to exactly one row's width and height, whatever size it asks for.
		measureChildren(MeasureSpec.makeMeasureSpec(mSingleWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mSingleHeight, MeasureSpec.EXACTLY));
		int measureWidth = mSingleWidth;
		// The gaps count one fewer than the rows, so 3 rows of height 100 with a gap of 10 measure
		// 300 + 20 = 320.
		int measureHeight = mSingleHeight * rows + mItemGapHeight * (rows - 1);
		LogEx.w(tag, "onMeasure: " + (DEFAULT_WIDTH) + measureHeight);
		setMeasuredDimension(measureWidth, measureHeight);
	}

	/**
	 * @param adapter 数据源适配器
	 */
	public void setAdapter(AutoGridAdapter<?> adapter) {
		mAutoScrollAdapter = adapter;
		if (adapter == null) {
			return;
		}
		// A null adapter returns before this line, so the old children stay attached; measure and
		// layout then skip them because the adapter is null. Every non-null adapter replaces all
		// children, and each view is built fresh with no view to reuse.
		removeAllViews();

		for (int i = 0; i < adapter.getCount(); i++) {
			View itemView = adapter.getView(i, null);
			addView(itemView, generateDefaultLayoutParams());
		}
		requestLayout();
	}

	/**
	 * 设置Item点击事件
	 */
	public interface OnItemClickListener {
		/**
		 * @param v   itemView
		 */
		public void onItem(View v, int pos);

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}

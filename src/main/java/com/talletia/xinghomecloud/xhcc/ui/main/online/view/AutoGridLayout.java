/*
 * setAdapter turns each adapter item into a child view and sends its clicks, with the item's
 * position, to the listener. onMeasure fixes each child's width to one column and adds up the row
 * heights. onLayout then places the children from those measured sizes, so it depends on onMeasure
 * having run with the current children.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.AutoGridAdapter;

/**
 * Lays one view per adapter item out in rows of three equal columns, with the same gap between
 * columns and between rows; a row is as high as its highest tile. Sibling of AutoScrollLayout.
 */
public class AutoGridLayout extends ViewGroup {
	private static final int COLUMNS = 3;
	private final int mGap = (int) getResources().getDimension(R.dimen.y10);
	private OnItemClickListener mOnItemClickListener;

	public AutoGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param adapter 数据源适配器; its views are built once, here.
	 */
	public void setAdapter(AutoGridAdapter<?> adapter) {
		// Clears earlier tiles, so calling setAdapter again replaces the grid instead of appending
		// to it.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int pos = i;
			View itemView = adapter.getView(i, null);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it can be set before or after
					// setAdapter.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItem(v, pos);
					}
				}
			});
			addView(itemView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Two gaps sit between three columns; integer division drops the spare pixels. For
		// example, width 320, no padding and gap 10 gives (320 - 20) / 3 = 100.
		int columnWidth = (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS;
		int height = getPaddingTop() + getPaddingBottom();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A fixed height from the child's layout params is kept exactly; wrap or match heights
			// are measured without limit.
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
							child.getLayoutParams().height));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (i % COLUMNS == COLUMNS - 1 || i == getChildCount() - 1) {
				// The gap is added before every row but the first, and the last row may be
				// partial. For example, five tiles with gap 10 give h1 + 10 + h2 plus padding.
				height += rowHeight + (i >= COLUMNS ? mGap : 0);
				rowHeight = 0;
			}
		}
		// The width is the spec's size whatever its mode; the height still respects the parent's
		// limit.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child has the same measured width, so column 2 starts at padding + 2 × (100 +
			// 10) = 220 in the example above.
			int left = getPaddingLeft() + (i % COLUMNS) * (child.getMeasuredWidth() + mGap);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			// Only full rows move top down; a partial last row needs no further offset.
			if (i % COLUMNS == COLUMNS - 1) {
				top += rowHeight + mGap;
				rowHeight = 0;
			}
		}
	}

	/**
	 * 设置Item点击事件
	 */
	public interface OnItemClickListener {
		/**
		 * @param v   itemView
		 * @param pos adapter position of the tile
		 */
		public void onItem(View v, int pos);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}

package com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.Arrays;

/**
 * Grid whose items are grouped under full-width section headers. A StickyGridHeadersSimpleAdapter
 * is shown through a wrapper: each run of items with one header id gets a header row before it
 * (header cell plus empty fillers) and fillers after its last item, so every section starts a new
 * row. The header of the section at the top stays pinned until the next header pushes it away.
 * Grid positions (getFirstVisiblePosition, scroll callbacks) count these extra cells; item
 * clicks get adapter positions, and transLatePosition maps one to the other.
 */
public class StickyGridHeadersGridView extends GridView {
	private static final int HEADER = -1;
	private static final int FILLER = -2;

	private Wrapper mWrapper;
	private int mHeaderWidth;
	private View mSticky;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Header cells sit in the first column and draw across the whole row.
		setClipChildren(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mWrapper != null) {
			mWrapper.mAdapter.unregisterDataSetObserver(mWrapper.mObserver);
		}
		mWrapper = adapter instanceof StickyGridHeadersSimpleAdapter
				? new Wrapper((StickyGridHeadersSimpleAdapter) adapter) : null;
		super.setAdapter(mWrapper != null ? mWrapper : adapter);
	}

	/**
	 * Adapter position shown at a grid position, or -1 for header rows, fillers and positions
	 * outside the grid.
	 */
	public int transLatePosition(int position) {
		if (mWrapper == null) {
			return position;
		}
		return position >= 0 && position < mWrapper.mMap.length ? Math.max(-1, mWrapper.mMap[position]) : -1;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, transLatePosition(position), id);
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(parent, view, transLatePosition(position), id);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mHeaderWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known only now; the rows are rebuilt when it changes.
		if (mWrapper != null && getNumColumns() > 0 && getNumColumns() != mWrapper.mColumns) {
			mWrapper.mColumns = getNumColumns();
			mWrapper.notifyDataSetChanged();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition();
		if (mWrapper == null || getChildCount() == 0 || first >= mWrapper.mMap.length) {
			return;
		}
		int section = mWrapper.mSection[first];
		if (mWrapper.mMap[first] == HEADER && getChildAt(0).getTop() >= getPaddingTop()) {
			return;
		}
		mSticky = mWrapper.mAdapter.getHeaderView(section, mSticky, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mSticky.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mSticky.getMeasuredHeight();
		mSticky.layout(0, 0, width, height);
		int offset = 0;
		for (int i = 1; i < getChildCount() && first + i < mWrapper.mMap.length; i++) {
			if (mWrapper.mMap[first + i] == HEADER && mWrapper.mSection[first + i] != section) {
				offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - height);
				break;
			}
		}
		int save = canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mSticky.draw(canvas);
		canvas.restoreToCount(save);
	}

	/**
	 * Grid positions: mMap holds the adapter position of an item cell, HEADER for the cells of a
	 * header row or FILLER for the empty cells closing a section's last row; mSection holds the
	 * adapter position of the first item of the cell's section.
	 */
	private class Wrapper extends BaseAdapter {
		final StickyGridHeadersSimpleAdapter mAdapter;
		final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};
		int mColumns = Math.max(1, getNumColumns());
		int[] mMap;
		int[] mSection;

		Wrapper(StickyGridHeadersSimpleAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(mObserver);
			build();
		}

		private void build() {
			int count = mAdapter.getCount();
			int[] map = new int[count * 2 * mColumns];
			int[] section = new int[map.length];
			int size = 0;
			for (int start = 0; start < count; ) {
				long id = mAdapter.getHeaderId(start);
				int end = start + 1;
				while (end < count && mAdapter.getHeaderId(end) == id) {
					end++;
				}
				for (int p = 0; p < mColumns; p++, size++) {
					map[size] = HEADER;
					section[size] = start;
				}
				for (int p = start; p < end; p++, size++) {
					map[size] = p;
					section[size] = start;
				}
				for (; size % mColumns != 0; size++) {
					map[size] = FILLER;
					section[size] = start;
				}
				start = end;
			}
			mMap = Arrays.copyOf(map, size);
			mSection = Arrays.copyOf(section, size);
		}

		@Override
		public void notifyDataSetChanged() {
			build();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mMap.length;
		}

		@Override
		public Object getItem(int position) {
			return mMap[position] >= 0 ? mAdapter.getItem(mMap[position]) : null;
		}

		@Override
		public long getItemId(int position) {
			// setSelection asks for the id of any position, also of one an empty grid lacks
			return transLatePosition(position) >= 0 ? mAdapter.getItemId(mMap[position]) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return mMap[position] >= 0 && mAdapter.isEnabled(mMap[position]);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (mMap[position] >= 0) {
				return mAdapter.getItemViewType(mMap[position]);
			}
			return mAdapter.getViewTypeCount() + (isHeaderCell(position) ? 0 : 1);
		}

		private boolean isHeaderCell(int position) {
			return mMap[position] == HEADER && position % mColumns == 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mMap[position] >= 0) {
				return mAdapter.getView(mMap[position], convertView, parent);
			}
			if (isHeaderCell(position)) {
				HeaderCell cell = convertView != null ? (HeaderCell) convertView : new HeaderCell(getContext());
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View header = mAdapter.getHeaderView(mSection[position], old, cell);
				if (header != old) {
					cell.removeAllViews();
					cell.addView(header);
				}
				return cell;
			}
			View filler = convertView != null ? convertView : new Filler(getContext());
			// A recycled filler may now sit in a row of another height.
			filler.forceLayout();
			return filler;
		}
	}

	/** First cell of a header row: one column wide, but its header is laid out across the row. */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View header = getChildAt(0);
			measureChild(header, MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View header = getChildAt(0);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	/** Empty cell as high as the cell before it in its row, so all cells of a row line up. */
	private class Filler extends View {
		Filler(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int index = indexOfChild(this);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					index > 0 ? getChildAt(index - 1).getMeasuredHeight() : 0);
		}
	}
}

package com.talletia.xinghomecloud.xhcc.ui.common.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView (built from this tag's XML attributes) whose rows carry the header of their section
 * when they start one, i.e. when their header id differs from the row above. The header of the
 * section at the top is pinned over the list until the next section pushes it up. Positions are
 * plain adapter positions.
 */
public class StickyListHeadersListView extends FrameLayout {
	private final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private View mHeader;
	private AbsListView.OnScrollListener mOnScrollListener;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list read the same attributes; padding, id and visibility stay on one of the two.
		setPadding(0, 0, 0, 0);
		mList = new ListView(context, attrs);
		mList.setId(NO_ID);
		mList.setVisibility(VISIBLE);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateHeader(firstVisibleItem);
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mList.setAdapter(adapter == null ? null : new Wrapper());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mList.setOnItemLongClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public int getFirstVisiblePosition() {
		return mList.getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return mList.getLastVisiblePosition();
	}

	private boolean startsSection(int position) {
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	private void updateHeader(int first) {
		if (mAdapter == null || first >= mAdapter.getCount() || mList.getChildCount() == 0) {
			if (mHeader != null) {
				mHeader.setVisibility(GONE);
			}
			return;
		}
		View header = mAdapter.getHeaderView(first, mHeader, this);
		if (header != mHeader) {
			if (mHeader != null) {
				removeView(mHeader);
			}
			mHeader = header;
			addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		header.setVisibility(VISIBLE);
		float offset = 0;
		// The next section's row header pushes the pinned one up.
		if (mList.getChildCount() > 1 && first + 1 < mAdapter.getCount() && startsSection(first + 1)) {
			offset = Math.min(0, mList.getChildAt(1).getTop() - header.getHeight());
		}
		header.setTranslationY(offset);
	}

	/** Row of the list: the section header when the item starts a section, then the item. */
	private static class Row extends LinearLayout {
		View mHeader;
		View mItem;

		Row(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}

	/** Hands the rows out while data changes of the adapter reach the list directly. */
	private class Wrapper extends BaseAdapter {
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView != null ? (Row) convertView : new Row(getContext());
			View item = mAdapter.getView(position, row.mItem, row);
			if (item != row.mItem) {
				if (row.mItem != null) {
					row.removeView(row.mItem);
				}
				row.mItem = item;
				row.addView(item);
			}
			if (startsSection(position)) {
				View header = mAdapter.getHeaderView(position, row.mHeader, row);
				if (header != row.mHeader) {
					if (row.mHeader != null) {
						row.removeView(row.mHeader);
					}
					row.mHeader = header;
					row.addView(header, 0);
				}
				header.setVisibility(VISIBLE);
			} else if (row.mHeader != null) {
				row.mHeader.setVisibility(GONE);
			}
			return row;
		}
	}
}

package com.obvanex.spots.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter for AmazingListView (after the open-source android-amazing-listview widget). Every row
 * carries its own section header, shown only on the first row of a section; the list draws a
 * pinned copy of the current section's header over its top.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer, OnScrollListener {

	/**
	 * Pinned header states: not drawn, drawn at the top, or pushed up by the next section's first
	 * row.
	 */
	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * The top row is the last of its section when the next section starts right after it; the
	 * header is then pushed up as that row scrolls away.
	 */
	public int getPinnedHeaderState(int position) {
		if (position < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}
		int nextSectionStart = getPositionForSection(getSectionForPosition(position) + 1);
		if (nextSectionStart != -1 && position == nextSectionStart - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		((AmazingListView) view).configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Subclasses build rows in getAmazingView; the row's header is shown when it starts a section.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		int sectionStart = getPositionForSection(getSectionForPosition(position));
		bindSectionHeader(view, position, sectionStart == position);
		return view;
	}

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/**
	 * Fills the pinned header for the first visible row; alpha runs from 0 to 255 while it is
	 * pushed away.
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

	@Override
	public abstract int getPositionForSection(int section);

	@Override
	public abstract int getSectionForPosition(int position);

	@Override
	public abstract Object[] getSections();
}

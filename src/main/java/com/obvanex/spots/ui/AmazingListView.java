package com.obvanex.spots.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a header pinned over its top that names the section of the first visible row
 * (after the open-source android-amazing-listview widget). The adapter must be an AmazingAdapter.
 * hidePinnedHeader and showPinnedHeader switch the pinned header off and on, e.g. while the list
 * shows a single category.
 */
public class AmazingListView extends ListView {

	private View headerView;
	private boolean headerVisible;
	private boolean headerHidden;
	private int headerWidth;
	private int headerHeight;
	private AmazingAdapter adapter;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		// A fading edge would show through the header.
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	/**
	 * The adapter is also set as the scroll listener; a listener set later (PauseOnScrollListener
	 * in the launcher) must call configureHeaderView itself.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = (AmazingAdapter) adapter;
		setOnScrollListener(this.adapter);
		super.setAdapter(adapter);
	}

	public void hidePinnedHeader() {
		headerHidden = true;
		invalidate();
	}

	public void showPinnedHeader() {
		headerHidden = false;
		configureHeaderView(getFirstVisiblePosition());
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Fills and places the pinned header for the first visible row. When the next section's first
	 * row reaches it, the header moves up with the row above and fades.
	 */
	public void configureHeaderView(int position) {
		if (headerView == null || adapter == null) {
			return;
		}

		switch (adapter.getPinnedHeaderState(position)) {
		case AmazingAdapter.PINNED_HEADER_GONE:
			headerVisible = false;
			break;

		case AmazingAdapter.PINNED_HEADER_VISIBLE:
			adapter.configurePinnedHeader(headerView, position, 255);
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;

		case AmazingAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			if (firstView != null) {
				int y = 0;
				int alpha = 255;
				// The header's bottom follows the bottom of the section's last row.
				if (firstView.getBottom() < headerHeight) {
					y = firstView.getBottom() - headerHeight;
					alpha = 255 * (headerHeight + y) / headerHeight;
				}
				adapter.configurePinnedHeader(headerView, position, alpha);
				if (headerView.getTop() != y) {
					headerView.layout(0, y, headerWidth, headerHeight + y);
				}
				headerVisible = true;
			}
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible && !headerHidden) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}

/*
 * Lays out as a square: onMeasure passes the width spec for both dimensions, so the
 * RelativeLayout's height is measured exactly like its width.
 */
package com.obvanex.spots;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareGridImageLayout extends RelativeLayout {
	
	public SquareGridImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}

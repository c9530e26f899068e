/*
 * An item view with a two-line text label, a horizontal hit range that the caller sets, and an
 * alpha fade-out. The fade is skipped when the view already counts as out.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.spots.R;
import com.obvanex.spots.util.SpotTextUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SpotItemUI extends RelativeLayout{

	private TextView textView;
	private int horizontalBoundaryStart;
	private int horizontalBoundaryEnd;

	AnimatorSet animator;
	
	public SpotItemUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.spot_item_ui, this);
		textView = (TextView) findViewById(R.id.text);
	}
	
	/**
	 * Sets text view text
	 * @param text
	 */
	public void setText(String text){
		// Null or empty text is ignored, so the previous text stays shown.
		if (!TextUtils.isEmpty(text)){
			String spanedText = SpotTextUtils.breakIntoTwoLines(text);
			textView.setText(spanedText);
		}
	}

	public void setHorizontalBoundaries(int start, int end) {
		horizontalBoundaryStart = start;
		horizontalBoundaryEnd = end;
	}
	
	public boolean isInHorizontalBoundary(int x){
		// Both bounds are exclusive: with start 100 and end 200, x values of 100 and 200 are
		// outside and 150 is inside.
		return (x > horizontalBoundaryStart && x < horizontalBoundaryEnd);
	}

	public void animateOut(int duration) {
		if (!isOut()){
			animator = new AnimatorSet();
			animator.playTogether(ObjectAnimator.ofFloat(this,
					"alpha", 1, 0));
			animator.setDuration(duration);
			animator.start();
		}
	}
	
	public boolean isOut(){
		// Counts as out when its window is not visible or its alpha has reached exactly 0, so a
		// view in the middle of a fade is not out.
		return (getWindowVisibility() != View.VISIBLE || ViewHelper.getAlpha(this) == 0f); 
	}
}

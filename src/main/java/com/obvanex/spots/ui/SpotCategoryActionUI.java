/*
 * A category holder view that shows a hint icon and slides vertically in and out with
 * nineoldandroids animators. It keeps a key, hint and full icon resource ids and an x entry
 * position for callers to read; only the hint icon is displayed here. Every animation first
 * cancels and clears both animator sets, so at most one of them is live.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvanex.spots.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SpotCategoryActionUI extends RelativeLayout {

	private String key;
	private int hintIconResId;
	private int fullIconResId;

	public int mMyWidth;
	
	private ImageView iconView;

	private int xEnterPosition;

	AnimatorSet outsideAnimator;
	AnimatorSet insideAnimator;

	public SpotCategoryActionUI(Context context, AttributeSet attrs,
			String key, int hintResId, int fullResId) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.default_category_holder, this);

		iconView = (ImageView) findViewById(R.id.icon_image);
		
		hintIconResId = hintResId;
		fullIconResId = fullResId;

		this.key = key;
		
		iconView.setImageResource(hintIconResId);
	}

	/**
	 * Becomes visible at once, then after startAfter ms moves translationY from -200 to initialY
	 * with an overshoot; with initialY 40 it passes 40 briefly before settling there.
	 */
	public void animateInside(int startAfter, int initialY) {
		clearAnimations();
		setVisibility(View.VISIBLE);

		insideAnimator = new AnimatorSet();
		insideAnimator.playSequentially(ObjectAnimator.ofFloat(this,
				"translationY", -200f, initialY));

		insideAnimator.setStartDelay(startAfter);
		insideAnimator.setInterpolator(new OvershootInterpolator());
		insideAnimator.start();
	}

	/**
	 * Slides from the current translationY to -200 over 600 ms; visibility is left unchanged.
	 */
	public void animateOutside() {
		clearAnimations();
		outsideAnimator = new AnimatorSet();
		outsideAnimator.playTogether(ObjectAnimator.ofFloat(this,
				"translationY", -200f).setDuration(600));
		outsideAnimator.start();
	}

	public void clearAnimations() {
		if (insideAnimator != null) {
			insideAnimator.cancel();
			insideAnimator = null;
		}
		if (outsideAnimator != null) {
			outsideAnimator.cancel();
			outsideAnimator = null;
		}
	}

	/**
	 * True from animateInside until clearAnimations or animateOutside runs, even after the slide
	 * has finished.
	 */
	public boolean isInside() {
		return insideAnimator != null;
	}

	/**
	 * Restores scale and alpha and hides the view, but leaves translationY where the last
	 * animation put it.
	 */
	public void reset() {
		ViewHelper.setScaleX(this, 1);
		ViewHelper.setScaleY(this, 1);
		ViewHelper.setAlpha(this, 1);
		setVisibility(View.GONE);
	}
	
	public String getKey(){
		return key;
	}
	
	public int getHintIconResId(){
		return hintIconResId;
	}
	
	public int getFullIconResId(){
		return fullIconResId;
	}

	public void setXEnterPosition(int xEnterPosition){
		this.xEnterPosition = xEnterPosition;
	}
	
	public int getXEnterPosition(){
		return xEnterPosition; 
	}
}

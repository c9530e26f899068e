/*
 * Builds nineoldandroids animators for views and runs them through startSimpleAnimation. That
 * method wraps an optional end callback in an AnimationEndAdapter and sets an optional duration
 * before starting the set. Fades, translations, scale bounces, a Y-axis flip and a fade
 * replacement all go through it. Each one accepts an OnAnimationEndListener.
 */
package com.obvanex.spots.ui.utils;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import unnamed.AnimationEndAdapter;

public class SpotAnimationUtils {
	public static void startSimpleAnimation(AnimatorSet set, int duration, OnAnimationEndListener callback)
	{
		if (callback != null)
			set.addListener(new AnimationEndAdapter(callback));
		// A duration of 0 leaves each animator with its own duration. Any other value is applied
		// to every animator in the set.
		if (duration != 0)
			set.setDuration(duration);
		set.start();
	}
	
	public static ObjectAnimator getAlphaOutAnimator(View view)
	{
		return ObjectAnimator.ofFloat(view, "alpha", 1, 0);
	}
	
	public static ObjectAnimator getAlphaInAnimator(View view)
	{
		return ObjectAnimator.ofFloat(view, "alpha", 0, 1);
	}
	
	public static ObjectAnimator getScaleOutX(View view)
	{
		return ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
	}
	
	public static ObjectAnimator getScaleOutY(View view)
	{
		return ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
	}
	
	public static void alphaIn(View view, int duration, OnAnimationEndListener callback)
	{
		
		// Makes the view transparent immediately, so it does not show at its old alpha before the
		// first frame.
		ViewHelper.setAlpha(view, 0);
		
		AnimatorSet set = new AnimatorSet();
		
		set.play(getAlphaInAnimator(view));
		
		startSimpleAnimation(set, duration, callback);
	}
	
	public static void alphaOut(View view, int duration, boolean force, OnAnimationEndListener callback)
	{
		// A view already at alpha 0 is skipped unless force is true. In that case no animation
		// starts, and the callback runs at once, synchronously.
		if (force || ViewHelper.getAlpha(view)!= 0) {
			ViewHelper.setAlpha(view, 1);
			
			AnimatorSet set = new AnimatorSet();
			
			set.play(getAlphaOutAnimator(view));
			
			startSimpleAnimation(set, duration, callback);
		} else if (callback != null) {
			callback.onAnimationEnd();
		}
	}
	
	public static void animateToX(View view, int x, int duration, OnAnimationEndListener callback)
	{
		AnimatorSet set = new AnimatorSet();
		
		// With a single value, the animator starts from the view's current translationX and ends
		// at x.
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationX", x);
		set.play(oa);
		
		startSimpleAnimation(set, duration, callback);
	}
	
	public static void animateToY(View view, int y, int duration, OnAnimationEndListener callback)
	{
		AnimatorSet set = new AnimatorSet();
		
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", y);
		set.play(oa);
		
		startSimpleAnimation(set, duration, callback);
	}
	
	public static void bounceIn(View view, int duration, OnAnimationEndListener callback)
	{
		AnimatorSet set = new AnimatorSet();
		
		// Shrinks to 0.8, springs back to 0.95 and settles at 0.9. bounceOut starts from that 0.9,
		// overshoots to 1.07 and ends at 1.
		set.playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f, 0.95f, 0.9f), 
				ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f, 0.95f, 0.9f));
		
		startSimpleAnimation(set, duration, callback);
	}
	
	public static void bounceOut(View view, int duration, OnAnimationEndListener callback)
	{
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 0.90f, 1.07f, 0.95f, 1.00f), 
				ObjectAnimator.ofFloat(view, "scaleY", 0.90f, 1.07f, 0.95f, 1.00f));
		
		startSimpleAnimation(set, duration, callback);
	}
	
	public static void flipViews(View rotOut, View rotIn, int duration, OnAnimationEndListener callback)
	{
		AnimatorSet set = new AnimatorSet();
		
		// Fades last half the duration after a 500 ms delay, while rotations use the full
		// duration. With a duration of 1000, the views fade from 500 to 1000 ms; with anything
		// shorter, the fades end after the rotation does.
		ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(rotOut, "alpha", 1, 0).setDuration(duration / 2);
		alphaOutAnimator.setStartDelay(500);
		
		ObjectAnimator rotateOutAnimator = ObjectAnimator.ofFloat(rotOut, "rotationY", 0, 180).setDuration(duration);
		rotateOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		
		ObjectAnimator alphaInAnimator = ObjectAnimator.ofFloat(rotIn, "alpha", 0, 1).setDuration(duration / 2);
		alphaInAnimator.setStartDelay(500);
		
		ObjectAnimator rotateInAnimator = ObjectAnimator.ofFloat(rotIn, "rotationY", 180, 0).setDuration(duration);
		rotateInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		
		set.playTogether(
				alphaOutAnimator,
				rotateOutAnimator,
				
				alphaInAnimator,
				rotateInAnimator);
		
		
		// Passing 0 keeps the per-animator durations and delays set above.
		startSimpleAnimation(set, 0, callback);
	}

	public static void fadeReplaceViews(View previousView, View currentView, int duration, boolean crossFade,
			OnAnimationEndListener callback) {
		AnimatorSet set = new AnimatorSet();
		if (crossFade) {
			set.playTogether(
					ObjectAnimator.ofFloat(previousView, "alpha", 1, 0),
					
					ObjectAnimator.ofFloat(currentView, "alpha", 0, 1));
		} else {
			// Without cross-fade, the previous view keeps its alpha and only the new view fades
			// in.
			set.play(ObjectAnimator.ofFloat(currentView, "alpha", 0, 1));
		}
		
		startSimpleAnimation(set, duration, callback);
	}

	public interface OnAnimationEndListener {
		public void onAnimationEnd();
	}
}

/*
 * Gives a pressed view a squeeze-and-release bounce and tells taps apart from long presses. A
 * press schedules the long-press runnable for one second later and shrinks the view. Release or
 * cancel removes that runnable and springs the view back. The shared ImageViewBouncer.mLongPressed
 * flag, which that runnable sets, decides whether a release still counts as a tap.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.ui.ImageViewBouncer;
import com.obvanex.spots.ui.ImageViewBouncer.ImageViewBouncerListener;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public final class BouncerTouchListener
implements View.OnTouchListener 
{
	final Runnable longPressRunnable;
	final ImageViewBouncerListener bounceListener;
	
	public BouncerTouchListener(Runnable in_longPress, ImageViewBouncerListener in_listener)
	{
		longPressRunnable = in_longPress;
		bounceListener = in_listener;
	}

	@Override
	public boolean onTouch(final View view, MotionEvent event) 
	{
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
			{					
				// The flag is cleared first so that a long press from an earlier touch cannot
				// suppress this tap.
				ImageViewBouncer.mLongPressed = false;
				SpotsApp.postDelayed(longPressRunnable, 1000);

				AnimatorSet bouncer = new AnimatorSet();
				// The view shrinks to 0.8, rebounds to 0.95 and settles at 0.9 over 300 ms. The
				// release animation starts at 0.9 to match.
				bouncer.playTogether(
						ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.8f, 0.95f, 0.9f),
						ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f, 0.95f, 0.9f));

				bouncer.setDuration(300).start();

				// Consuming DOWN is what lets this listener receive the later UP or CANCEL.
				return true;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			{
				SpotsApp.removeCallback(longPressRunnable);

				AnimatorSet bouncer = new AnimatorSet();
				bouncer.playTogether(
						ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1.07f, 0.95f, 1.0f),
						ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1.07f, 0.95f, 1.0f));

				// Only a real UP that comes less than one second after the press reports onBounce.
				// CANCEL never does.
				if (event.getAction() == MotionEvent.ACTION_UP && !ImageViewBouncer.mLongPressed)
				{
					bounceListener.onBounce(view);
				}
				// The flag is cleared again so the next touch starts clean, even after a long
				// press.
				ImageViewBouncer.mLongPressed = false;
				
				SpotAnimationUtils.startSimpleAnimation(bouncer, 300, new BouncerAnimationEndListener(this));

				return false;
			}
			default: return false;
		}
	}
}

/*
 * Forwards touches on a transparent background view to the first-time-use activity.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obvanex.spots.tutorial.FtueActivity;

public class TransparentTouchListener implements View.OnTouchListener {
	
	final FtueActivity activity;

	public TransparentTouchListener(FtueActivity a) {
		activity = a;
	}

	/**
	 * The activity's return value is passed through, so it decides whether the touch is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.onTouchTransparentBackground(v, event);
	}

}

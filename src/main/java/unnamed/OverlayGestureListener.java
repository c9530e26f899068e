/*
 * GestureDetector callback for the handle that overrides only onFling; other gestures keep
 * SimpleOnGestureListener's defaults, which return false.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class OverlayGestureListener
extends GestureDetector.SimpleOnGestureListener
{
	final SpotsLauncherWindow window;

	/**
	 * The tag argument is unused; the window passes null.
	 */
	public OverlayGestureListener(SpotsLauncherWindow in_launcherWindow, OverlayTouchListener tag)
	{
		window = in_launcherWindow;
	}

	/**
	 * True only for a fling away from the handle's edge (rightward, or leftward for position 2)
	 * faster than one display width per second. The window reads the result on ACTION_UP as the
	 * fling that opens search.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// With velocityX 1500 px/s on a 1080 px wide display, 1500 * 1 > 1080 passes; at position
		// 2 the same fling has velocityX -1500, and -1500 * -1 = 1500 passes.
		int direction = SpotsLauncherWindow.getLauncherPosition(window) == 2 ? -1 : 1;
		// velocityY is not read, so a diagonal fling counts by its horizontal speed alone.
		return velocityX * direction > SpotsApp.getDisplayWidth();
	}
}

/*
 * Whatever onTouchSpotSearchOverlay returns becomes onTouch's result, so the window alone decides
 * whether each touch on the handle is consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * Hands every touch on the handle to the launcher window.
 */
public class OverlayTouchListener
implements View.OnTouchListener
{
	final SpotsLauncherWindow window;

	public OverlayTouchListener(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return window.onTouchSpotSearchOverlay(event);
	}
}

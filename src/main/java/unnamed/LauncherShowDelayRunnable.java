/*
 * Runs 50 ms after LauncherShowEndListener fires. It hides the animation overlay, and also hides
 * the main container and launcher root unless FTUE is active. Then it clears the hiding and
 * overlay-animating flags.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.SpotsLauncherWindow;

class LauncherShowDelayRunnable
implements Runnable
{
	final LauncherShowEndListener showListener;
	
	LauncherShowDelayRunnable(LauncherShowEndListener in_showListener)
	{
		showListener = in_showListener;
	}

	@Override
	public void run() 
	{
		SpotsLauncherWindow.getAnimationOverlay(showListener.window).setVisibility(View.GONE);

		if (!SpotsLauncherWindow.isFtueActive(showListener.window))
		{
			SpotsLauncherWindow.getMainContainer(showListener.window).setVisibility(View.GONE);
			SpotsLauncherWindow.getLauncherRoot(showListener.window).setVisibility(View.GONE);
		}
		SpotsLauncherWindow.setHiding(showListener.window, false);

		// The animating flag is cleared last, after every visibility change has been made.
		SpotsLauncherWindow.setOverlayAnimating(showListener.window, false);
	}
}

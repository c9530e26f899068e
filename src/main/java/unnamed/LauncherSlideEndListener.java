/*
 * An animation-end callback for the slide started by LauncherSlideRunnable. It hides the animation
 * overlay and clears the hiding flag. Unless FTUE is active, it hides the main container and
 * launcher root. It then shows the overlay and clears the animating flag last. Apart from showing
 * the overlay, these steps match LauncherShowDelayRunnable.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

class LauncherSlideEndListener
implements OnAnimationEndListener
{
	final LauncherSlideRunnable slideRunnable;
	
	LauncherSlideEndListener(LauncherSlideRunnable in_slideRunnable)
	{
		slideRunnable = in_slideRunnable;
	}
	
	@Override
	public void onAnimationEnd() 
	{
		SpotsLauncherWindow.getAnimationOverlay(slideRunnable.window).setVisibility(View.GONE);
		SpotsLauncherWindow.setHiding(slideRunnable.window, false);

		if (!SpotsLauncherWindow.isFtueActive(slideRunnable.window))
		{
			SpotsLauncherWindow.getMainContainer(slideRunnable.window).setVisibility(View.GONE);
			SpotsLauncherWindow.getLauncherRoot(slideRunnable.window).setVisibility(View.GONE);
		}
		SpotsLauncherWindow.getOverlay(slideRunnable.window).setVisibility(View.VISIBLE);

		SpotsLauncherWindow.setOverlayAnimating(slideRunnable.window, false);
	}
}

/*
 * An animation-end callback for a launcher window that branches on whether FTUE is active. When it
 * is not, it hides the categories, opens the selected one and slides the animation overlay to y 0
 * over 150 ms. LauncherOverlayEndListener then finishes the job.
 */
package unnamed;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

public class LauncherHideEndListener 
implements OnAnimationEndListener
{
	final SpotsLauncherWindow window;

	public LauncherHideEndListener(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void onAnimationEnd() 
	{
		if (!SpotsLauncherWindow.isFtueActive(window))
		{
			SpotsLauncherWindow.hideCategories(window);
			SpotsLauncherWindow.openSelectedCategory(window);

			SpotAnimationUtils.animateToY(SpotsLauncherWindow.getAnimationOverlay(window), 0, 150, 
				new LauncherOverlayEndListener(this));
		}
		else
		{
			// On FTUE page 1, the finished page is shown and a reset is scheduled one second
			// later. On any FTUE page, flinging ends right away.
			if (SpotsLauncherWindow.getFtuePage(window) == 1)
			{
				SpotsLauncherWindow.showFtueFinishedPage(window);
				SpotsApp.postDelayed(new LauncherResetRunnable(this), 1000);
			}
			SpotsLauncherWindow.setOverlayFlinging(window, false);
		}
	}
}

package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;
import com.obvanex.spots.util.AndroidUtils;

public class LauncherSlideRunnable
implements Runnable
{
	final SpotsLauncherWindow window;

	public LauncherSlideRunnable(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void run() 
	{
		// The overlay and the animation overlay both target 10 dp further off screen than the
		// hidden x (left of it on the left edge). For example, hidden x 500 px at 2 px per dp gives
		// 480.
		SpotsLauncherWindow.moveOverlayHorizontally(window, SpotsLauncherWindow.getHiddenX(window) - AndroidUtils.getDpToPx(10));

		SpotAnimationUtils.animateToX(SpotsLauncherWindow.getAnimationOverlay(window), SpotsLauncherWindow.getScreenX(window, SpotsLauncherWindow.getHiddenX(window) - AndroidUtils.getDpToPx(10)), 
				300, new LauncherSlideEndListener(this));
	}
}

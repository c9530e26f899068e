/*
 * Listener for the end of the launcher's hide animation; it finishes the hide and starts the
 * handle's return.
 */
package unnamed;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

/**
 * After the launcher slid out: closes it, clears the hiding flag and then brings the handle back
 * to its resting place.
 */
public class HideAnimationEndListener
implements OnAnimationEndListener
{
	final SpotsLauncherWindow window;

	public HideAnimationEndListener(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void onAnimationEnd() 
	{
		// closeMainWindow runs first, so the hiding flag stays set until the window is closed.
		SpotsLauncherWindow.closeMainWindow(window, false);
		SpotsLauncherWindow.setHiding(window, false);

		// Posted rather than run inline, so the fade-in starts after this callback returns.
		SpotsApp.post(new LauncherFadeInRunnable(window));
	}
}

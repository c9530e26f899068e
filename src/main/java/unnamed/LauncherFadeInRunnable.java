/*
 * A deferred task that calls the launcher window's overlay-release handler with true.
 * LauncherResetRunnable calls the same handler with false.
 */
package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;

public class LauncherFadeInRunnable
implements Runnable
{
	final SpotsLauncherWindow window;

	public LauncherFadeInRunnable(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void run() 
	{
		SpotsLauncherWindow.handleOverlayRelease(window, true);
	}

}

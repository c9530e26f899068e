/*
 * Runnable that calls the static SpotsLauncherWindow.hide with false, false and null, where the
 * back key passes true, true and "back".
 */
package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * Posted when a call rings: closes the open launcher.
 */
public class LiveCallCloseTask
implements Runnable
{
	/**
	 * hide acts on the single launcher window, so the window passed in is not kept.
	 */
	public LiveCallCloseTask(SpotsLauncherWindow in_launcherWindow)
	{
	}

	@Override
	public void run() 
	{
		SpotsLauncherWindow.hide(false, false, null);
	}
}

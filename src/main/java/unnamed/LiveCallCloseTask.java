package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * Posted when a call rings: closes the open launcher.
 */
public class LiveCallCloseTask
implements Runnable
{
	final SpotsLauncherWindow window;

	public LiveCallCloseTask(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void run() 
	{
		SpotsLauncherWindow.hide(false, false, null);
	}
}

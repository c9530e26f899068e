/*
 * Runnable that moves the handle to the x returned by getHiddenX; the value is read when the task
 * runs, not when it is created.
 */
package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * Before API 11 only: puts the handle back at the hidden x after resetOverlay parked it further
 * left.
 */
public class ResetOverlayTask
implements Runnable
{
	final SpotsLauncherWindow window;

	public ResetOverlayTask(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void run() 
	{
		SpotsLauncherWindow.moveOverlayHorizontally(window, SpotsLauncherWindow.getHiddenX(window));
	}
}

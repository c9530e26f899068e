/*
 * Sets the window's public mOverlayCanMoveVertically flag; this task only ever sets it to true and
 * never clears it.
 */
package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * Posted 500 ms after the handle is pressed; a drag that has not started by then may move the
 * handle up and down.
 */
public class LongPressTask
implements Runnable
{
	final SpotsLauncherWindow window;

	public LongPressTask(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void run() 
	{
		window.mOverlayCanMoveVertically = true;
	}
}

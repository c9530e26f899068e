/*
 * Acts on at most one stored setting per run: the enabled check comes first, so a disabled
 * launcher is never also moved by the hidden-handle branch.
 */
package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * Runs 500 ms after init and applies the stored settings to the handle: a disabled launcher
 * hides it, a hidden handle is parked further out.
 */
public class DelayedInitTask
implements Runnable
{
	final SpotsLauncherWindow window;

	public DelayedInitTask(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void run() 
	{
		if (!SpotsLauncherWindow.isLauncherEnabled(window))
		{
			// enableLauncher is static and does not use the window field.
			SpotsLauncherWindow.enableLauncher(false);
		}
		else if (SpotsLauncherWindow.isHandleHidden(window))
		{
			SpotsLauncherWindow.handleOverlayRelease(window, false);
		}
	}
}

/*
 * A delayed reset after the FTUE finished page. It sets the selected category to -1 and then
 * releases the overlay with false.
 */
package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;

class LauncherResetRunnable
implements Runnable
{
	final LauncherHideEndListener hideListener;

	LauncherResetRunnable(LauncherHideEndListener in_hideListener)
	{
		hideListener = in_hideListener;
	}

	@Override
	public void run() 
	{
		SpotsLauncherWindow.setSelectedCategory(hideListener.window, -1);
		SpotsLauncherWindow.handleOverlayRelease(hideListener.window, false);
	}
}

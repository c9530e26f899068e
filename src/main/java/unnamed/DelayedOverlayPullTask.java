/*
 * Runnable carrying the window and an animation flag to slideOverlayToHidden; both are fixed at
 * construction, so a posted task slides with the choice made when it was posted.
 */
package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * Slides a pulled-out handle back to its hidden place. The slide's end listeners hide the
 * launcher window again (outside the FTUE).
 */
public class DelayedOverlayPullTask
implements Runnable
{
	final SpotsLauncherWindow window;
	final boolean playAnimation;

	public DelayedOverlayPullTask(SpotsLauncherWindow in_launcherWindow, boolean in_playAnimation)
	{
		window = in_launcherWindow;
		playAnimation = in_playAnimation;
	}

	@Override
	public void run() 
	{
		SpotsLauncherWindow.slideOverlayToHidden(window, playAnimation);
	}
}

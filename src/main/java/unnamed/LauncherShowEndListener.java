/*
 * An animation-end callback that makes the overlay visible and, when visible is true, tints it
 * with the color for category -1. The remaining cleanup is handed to LauncherShowDelayRunnable 50
 * ms later.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

public class LauncherShowEndListener 
implements OnAnimationEndListener
{
	final SpotsLauncherWindow window;
	final boolean visible;

	public LauncherShowEndListener(SpotsLauncherWindow in_launcherWindow, boolean in_visible)
	{
		window = in_launcherWindow;
		visible = in_visible;
	}

	@Override
	public void onAnimationEnd() 
	{
		SpotsLauncherWindow.getOverlay(window).setVisibility(View.VISIBLE);
		if (visible)
		{
			SpotsLauncherWindow.getOverlay(window).setBkColor(SpotsLauncherWindow.getCategoryColor(window, -1));
		}

		// This instance is passed so the runnable can reach the same window.
		SpotsApp.postDelayed(new LauncherShowDelayRunnable(this), 50);
	}
}

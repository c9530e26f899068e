/*
 * Back-key handler holding one SpotsLauncherWindow; each press runs at most one of the branches
 * below, tried in a fixed order.
 */
package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.RelativeLayoutWithBack.IOnBackClickedListener;

/**
 * Back key in the launcher window. Each press undoes one thing: an open actions menu, then the
 * FTUE, then a search text, and last the launcher itself.
 */
public class BackClickListener
implements IOnBackClickedListener
{
	final SpotsLauncherWindow window;

	public BackClickListener(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void onBackPressed() 
	{
		if (window.actionsMenuOpen)
		{
			window.closeActionsMenu();
		}
		else if (SpotsLauncherWindow.isFtueActive(window))
		{
			// Passes true here and false from the FTUE close button, so the window can tell the
			// two paths apart.
			window.onFtueCloseClicked(true);
		}
		else if (!SpotsLauncherWindow.getLauncherFragment(window).cancelSearch())
		{
			SpotsLauncherWindow.hide(true, true, "back");
		}
	}
}

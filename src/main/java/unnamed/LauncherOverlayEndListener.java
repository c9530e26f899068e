/*
 * The last step after LauncherHideEndListener's 150 ms overlay slide. It hides the backdrop,
 * clears the flinging flag and resets the overlay, all through the window that the hide listener
 * holds.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

class LauncherOverlayEndListener
implements OnAnimationEndListener
{
	final LauncherHideEndListener hideListener;

	LauncherOverlayEndListener(LauncherHideEndListener in_hideListener)
	{
		hideListener = in_hideListener;
	}

	@Override
	public void onAnimationEnd() 
	{
		SpotsLauncherWindow.getBackdrop(hideListener.window).setVisibility(View.GONE);
		SpotsLauncherWindow.setOverlayFlinging(hideListener.window, false);

		hideListener.window.resetOverlay(true);
	}
}

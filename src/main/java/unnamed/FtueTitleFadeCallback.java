/*
 * Mirrors FtueTextFadeCallback but takes a string resource id, so the title is looked up in
 * resources only when the fade ends.
 */
package unnamed;

import android.widget.TextView;

import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;
import com.nineoldandroids.view.ViewHelper;

/**
 * Same as FtueTextFadeCallback, for the title and a string resource.
 */
public class FtueTitleFadeCallback
implements OnAnimationEndListener
{
	final TextView blackTitle;
	final int titleResId;
	final TextView whiteTitle;

	public FtueTitleFadeCallback(SpotsLauncherWindow in_launcherWindow, TextView in_blackTitle, int in_titleResId, TextView in_whiteTitle)
	{
		blackTitle = in_blackTitle;
		titleResId = in_titleResId;
		whiteTitle = in_whiteTitle;
	}

	@Override
	public void onAnimationEnd() 
	{
		// setText(int) resolves the id as a string resource; an id with no such string throws
		// Resources.NotFoundException.
		blackTitle.setText(titleResId);
		ViewHelper.setAlpha(blackTitle, 1);
		// Both alpha writes follow setText, so the title change and the visibility swap happen in
		// one callback.
		ViewHelper.setAlpha(whiteTitle, 0);
	}
}

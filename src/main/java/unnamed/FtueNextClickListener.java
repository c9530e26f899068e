/*
 * Click handler that advances the FTUE by calling onFtueNextClicked on its window; the clicked
 * view is not used.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.SpotsLauncherWindow;

public class FtueNextClickListener
implements View.OnClickListener
{
	final SpotsLauncherWindow window;

	public FtueNextClickListener(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void onClick(View v) 
	{
		window.onFtueNextClicked();
	}
}

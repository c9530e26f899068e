/*
 * Click handler for the FTUE close button that calls onFtueCloseClicked(false); BackClickListener
 * calls the same method with true.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * The FTUE's close button; reported as "close", unlike the back key.
 */
public class FtueCloseClickListener
implements View.OnClickListener
{
	final SpotsLauncherWindow window;

	public FtueCloseClickListener(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void onClick(View v) 
	{
		window.onFtueCloseClicked(false);
	}
}

/*
 * Runnable that shows the launcher window through its static show method. The stored activity is
 * not passed to it.
 */
package unnamed;

import com.obvanex.spots.LauncherBackgroundActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class ShowLauncherWindowTask implements Runnable {
	final LauncherBackgroundActivity activity;

	public ShowLauncherWindowTask(LauncherBackgroundActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		SpotsLauncherWindow.show();
	}
}

/*
 * Holds the single SpotsLauncherWindow; the JVM runs the initializer once, on first use of this
 * class.
 */
package unnamed;

import com.obvanex.spots.ui.SpotsLauncherWindow;

public class LauncherInstanceHolder {
	/**
	 * The one launcher window, created when this class first loads.
	 */
	private static final SpotsLauncherWindow instance = new SpotsLauncherWindow(null);

	public static SpotsLauncherWindow getInstance() {
		return instance;
	}
}

/*
 * Exposes one upgrade manager in a public, non-final field, created at class load.
 */
package unnamed;

import com.obvanex.spots.SpotsUpgradeManager;

public class SpotsUpgradeManagerHolder {
	public static SpotsUpgradeManager instance = new SpotsUpgradeManager(null);
}

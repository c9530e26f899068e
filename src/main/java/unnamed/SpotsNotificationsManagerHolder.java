/*
 * Holds one notifications manager created at class load. The field is private but not final.
 */
package unnamed;

import com.obvanex.spots.SpotsNotificationsManager;

public class SpotsNotificationsManagerHolder {
	private static SpotsNotificationsManager instance = new SpotsNotificationsManager(
			null);

	public static SpotsNotificationsManager getInstance() {
		return instance;
	}
}

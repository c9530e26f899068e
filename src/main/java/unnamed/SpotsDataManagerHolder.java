/*
 * Holds one data manager, created eagerly with a null argument when the class loads.
 */
package unnamed;

import com.obvanex.spots.SpotsDataManager;

public class SpotsDataManagerHolder {
	private static final SpotsDataManager instance = new SpotsDataManager(null);

	public static SpotsDataManager getInstance() {
		return instance;
	}
}

/*
 * Holds one GCM manager, created eagerly with a null argument when the class loads.
 */
package unnamed;

import com.obvanex.spots.SpotsGcmManager;

public class SpotsGcmManagerHolder {
	private static final SpotsGcmManager instance = new SpotsGcmManager(null);

	public static SpotsGcmManager getInstance() {
		return instance;
	}
}

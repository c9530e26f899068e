/*
 * Exposes one manager instance, created with a null argument when the class loads.
 */
package unnamed;

import com.obvanex.spots.SpotsManager;

public class SpotsManagerHolder {
	public static final SpotsManager instance = new SpotsManager(null);
}

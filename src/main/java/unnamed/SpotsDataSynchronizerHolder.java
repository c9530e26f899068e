/*
 * Creates one synchronizer in a static initializer. The public field is not final, so it can be
 * replaced.
 */
package unnamed;

import com.obvanex.spots.SpotsDataSynchronizer;

public class SpotsDataSynchronizerHolder {
	public static SpotsDataSynchronizer instance;

	static {
		SpotsDataSynchronizerHolder.instance = new SpotsDataSynchronizer();
	}
}

/*
 * Runnable that runs phone-number normalization once on a fixed literal number. The returned value
 * is not kept.
 */
package unnamed;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.util.SpotsDataUtils;

public class NormalizePhoneNumberTask implements Runnable {
	final SpotsApp app;

	public NormalizePhoneNumberTask(SpotsApp app) {
		super();
		this.app = app;
	}

	@Override
	public void run() {
		SpotsDataUtils.normalizePhoneNumber("0500000000");
	}
}

/*
 * Creates one SpotsFeedsManager when the class is initialised and returns that same instance on
 * every call.
 */
package unnamed;

import com.obvanex.spots.data.SpotsFeedsManager;

public class FeedsManagerHolder {

	private static final SpotsFeedsManager feedsManager;

	
	static {
		feedsManager = new SpotsFeedsManager(null);
	}

	public static SpotsFeedsManager getFeedsManager() {
		return feedsManager;
	}
}

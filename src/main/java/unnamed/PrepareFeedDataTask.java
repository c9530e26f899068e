/*
 * Wraps the provider's prepareData call as a Runnable, so it can be posted to run later.
 */
package unnamed;

import com.obvanex.spots.data.SpotsFeedProvider;

public class PrepareFeedDataTask implements Runnable {
	
	final SpotsFeedProvider provider;

	
	public PrepareFeedDataTask(SpotsFeedProvider p) {
		provider = p;
	}
	
	@Override
	public void run() {
		provider.prepareData();
	}
}

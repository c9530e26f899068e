/*
 * Listener for the apps half of SpotsTopHitsFeedProvider: it stores the feed on the provider and
 * runs processData if the contacts feed is already there.
 */
package unnamed;

import com.obvanex.spots.data.SpotsFeedData;
import com.obvanex.spots.data.SpotsFeedProvider;
import com.obvanex.spots.data.SpotsTopHitsFeedProvider;

public class TopHitsAppsFeedReceiver implements SpotsFeedProvider.SpotsFeedsListener {
	
	final SpotsTopHitsFeedProvider provider;

	
	public TopHitsAppsFeedReceiver(SpotsTopHitsFeedProvider p) {
		provider = p;
	}
	
	@Override
	public void onFeedsReady(SpotsFeedData data) {
		
		// Mirrors the contacts receiver: the later of the two feeds to arrive starts processData.
		provider.appsFeed = data;
		// Once both feeds are set, every later apps delivery calls processData again with the
		// newest feed.
		if (provider.contactsFeed != null) {
			provider.processData();
		}
	}
}

/*
 * Contacts counterpart of TopHitsAppsFeedReceiver, writing provider.contactsFeed; the provider's
 * two fields are the only state the receivers share.
 */
package unnamed;

import com.obvanex.spots.data.SpotsFeedData;
import com.obvanex.spots.data.SpotsFeedProvider;
import com.obvanex.spots.data.SpotsTopHitsFeedProvider;

public class TopHitsContactsFeedReceiver implements SpotsFeedProvider.SpotsFeedsListener {
	
	final SpotsTopHitsFeedProvider provider;

	
	public TopHitsContactsFeedReceiver(SpotsTopHitsFeedProvider p) {
		provider = p;
	}
	
	@Override
	public void onFeedsReady(SpotsFeedData data) {
		
		// processData runs only once both feeds are present, so whichever receiver fires second
		// triggers it.
		provider.contactsFeed = data;
		// A null feed stored here also stops the apps receiver from running processData.
		if (provider.appsFeed != null) {
			provider.processData();
		}
	}
}

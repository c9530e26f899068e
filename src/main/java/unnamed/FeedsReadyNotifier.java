package unnamed;

import com.obvanex.spots.data.SpotsFeedData;
import com.obvanex.spots.data.SpotsFeedProvider;
import com.obvanex.spots.data.SpotsFeedProvider.SpotsFeedsListener;

/**
 * Wraps a single listener notification as a Runnable, so that delivering the feed data can be
 * posted and run later on whichever thread executes it.
 */
public class FeedsReadyNotifier implements Runnable {
	
	final SpotsFeedProvider feedProvider;
	final SpotsFeedProvider.SpotsFeedsListener listener;
	final SpotsFeedData feedData;
	

	public FeedsReadyNotifier(SpotsFeedProvider feedProvider, SpotsFeedProvider.SpotsFeedsListener listener, SpotsFeedData data) {
		super();
		this.feedProvider = feedProvider;
		this.listener = listener;
		this.feedData = data;
	}

	/**
	 * run passes the stored feedData to onFeedsReady. It does nothing else, so each run repeats
	 * the same notification.
	 */
	@Override
	public void run() {
		listener.onFeedsReady(feedData);
	}
}

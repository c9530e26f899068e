package unnamed;

import com.obvanex.spots.GcmIntentService;
import com.obvanex.spots.SpotsDataManager;

/**
 * Tells the spot named by a push that the server has new data for it.
 */
public class RemoteSpotUpdatedTask implements Runnable {
	final GcmIntentService service;
	final String spotId;

	public RemoteSpotUpdatedTask(GcmIntentService service, String spotId) {
		super();
		this.service = service;
		this.spotId = spotId;
	}

	@Override
	public void run() {
		SpotsDataManager.remoteSpotUpdated(spotId);
	}
}

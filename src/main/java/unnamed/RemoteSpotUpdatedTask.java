/*
 * Runnable that carries one spot id to SpotsDataManager.remoteSpotUpdated, so the call can be
 * queued with its id fixed.
 */
package unnamed;

import com.obvanex.spots.SpotsDataManager;

/**
 * Tells the spot named by a push that the server has new data for it.
 */
public class RemoteSpotUpdatedTask implements Runnable {
	final String spotId;

	public RemoteSpotUpdatedTask(String spotId) {
		super();
		this.spotId = spotId;
	}

	@Override
	public void run() {
		SpotsDataManager.remoteSpotUpdated(spotId);
	}
}

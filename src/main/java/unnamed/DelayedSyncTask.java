/*
 * Runnable that makes the parent callback's synchronizer send its next spot-data request.
 * SyncDataCallback posts it with a delay after a request error.
 */
package unnamed;

import com.obvanex.spots.SpotsDataSynchronizer;

class DelayedSyncTask implements Runnable {
	final SyncDataCallback parent;

	DelayedSyncTask(SyncDataCallback parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		SpotsDataSynchronizer.sendNextSpotDataRequestFor(parent.synchronizer);
	}
}

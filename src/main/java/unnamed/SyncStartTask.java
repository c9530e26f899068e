/*
 * Runnable that makes the given synchronizer send its next sync request, the same call a connected
 * event triggers.
 */
package unnamed;

import com.obvanex.spots.SpotsDataSynchronizer;

public class SyncStartTask implements Runnable {
	final SpotsDataSynchronizer synchronizer;

	public SyncStartTask(SpotsDataSynchronizer synchronizer) {
		super();
		this.synchronizer = synchronizer;
	}

	@Override
	public void run() {
		SpotsDataSynchronizer.sendNextSyncRequest(synchronizer);
	}
}

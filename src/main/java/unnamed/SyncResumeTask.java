package unnamed;

import com.obvanex.spots.SpotsDataSynchronizer;

public class SyncResumeTask implements Runnable {
	final SpotsDataSynchronizer synchronizer;

	public SyncResumeTask(SpotsDataSynchronizer synchronizer) {
		super();
		this.synchronizer = synchronizer;
	}

	/**
	 * Same action as SyncStartTask: sends the next sync request when run.
	 */
	@Override
	public void run() {
		SpotsDataSynchronizer.sendNextSyncRequest(synchronizer);
	}
}

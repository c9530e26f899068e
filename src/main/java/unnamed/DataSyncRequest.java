/*
 * Plain holder that pairs a sync time and key with the callback to notify, plus its owning
 * synchronizer. The time, key and callback fields are public and mutable.
 */
package unnamed;

import com.obvanex.spots.SpotsDataSynchronizer;
import com.obvanex.spots.SpotsDataSynchronizer.OnDataSyncRequestCallback;

public class DataSyncRequest {
	public long time;
	public String key;
	public OnDataSyncRequestCallback callback;
	final SpotsDataSynchronizer synchronizer;

	public DataSyncRequest(SpotsDataSynchronizer synchronizer, long time, String key,
			OnDataSyncRequestCallback callback) {
		super();
		this.synchronizer = synchronizer;
		this.time = time;
		this.key = key;
		this.callback = callback;
	}
}

/*
 * One queued sync entry, tied to its synchronizer: a batch of spot-data requests plus the callback
 * that receives the response for them. The requests list is accepted as a raw ArrayList.
 */
package unnamed;

import com.obvanex.spots.SpotsDataSynchronizer;
import com.obvanex.spots.data.OnSpotRemoteDataAvailableCallback;
import com.obvanex.spots.data.RemoteSpotDataRequest;

import java.util.ArrayList;

public class SyncRequestQueueItem {
	public ArrayList<RemoteSpotDataRequest> requests;
	public OnSpotRemoteDataAvailableCallback callback;
	final SpotsDataSynchronizer synchronizer;

	public SyncRequestQueueItem(SpotsDataSynchronizer synchronizer, ArrayList requests,
			OnSpotRemoteDataAvailableCallback callback) {
		super();
		this.synchronizer = synchronizer;
		this.requests = requests;
		this.callback = callback;
	}
}

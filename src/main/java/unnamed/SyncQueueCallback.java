/*
 * Completion callback for the synchronizer's object-id request queue. It removes the head item,
 * then either clears the running task or sends the next request. Only after that does it pass the
 * result or error to the removed item's callback, so that callback sees the queue already
 * advanced.
 */
package unnamed;

import com.obvanex.spots.SpotsDataSynchronizer;
import com.obvanex.spots.data.OnSpotRemoteDataAvailableCallback;
import com.obvanex.spots.data.RemoteSpotData;

import java.util.List;

public class SyncQueueCallback  implements OnSpotRemoteDataAvailableCallback { 
	
	 final SpotsDataSynchronizer synchronizer;

	public SyncQueueCallback(SpotsDataSynchronizer synchronizer) {
		super();
		this.synchronizer = synchronizer;
	}

	@Override
	public void onRemoteDataRequestError(int error) {
		// Assumes the queue is not empty and that its head is the request this response answers.
		SyncRequestQueueItem processing = synchronizer.objectIdsRequests.remove(0);
		
		if (this.synchronizer.objectIdsRequests.isEmpty()) {
			this.synchronizer.getObjectIdsTask = null;
		} else {
			SpotsDataSynchronizer.sendNextObjectIdsRequest(this.synchronizer);
		}
		
		processing.callback.onRemoteDataRequestError(error);
	}

	@Override
	public void onRemoteDataAvailable(List<RemoteSpotData> result) {
		SyncRequestQueueItem processing = synchronizer.objectIdsRequests.remove(0);
		if (this.synchronizer.objectIdsRequests.isEmpty()) {
			this.synchronizer.getObjectIdsTask = null;
		} else {
			SpotsDataSynchronizer.sendNextObjectIdsRequest(this.synchronizer);
		}
		
		processing.callback.onRemoteDataAvailable(result);
	}
}

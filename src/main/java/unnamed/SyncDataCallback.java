/*
 * Completion callback for the synchronizer's spot-data request queue. Each result or error goes to
 * the callback of the queue's head item, and that item is removed first. If the queue is then
 * empty, the synchronizer's running task is cleared. Otherwise the next request is sent right away
 * after a success, or after a 2000 ms delay after an error.
 */
package unnamed;

import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataSynchronizer;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.data.OnSpotRemoteDataAvailableCallback;
import com.obvanex.spots.data.RemoteSpotData;

import java.util.List;

public class SyncDataCallback  implements OnSpotRemoteDataAvailableCallback {
	
	 final SpotsDataSynchronizer synchronizer;

	public SyncDataCallback(SpotsDataSynchronizer synchronizer) {
		super();
		this.synchronizer = synchronizer;
	}

	@Override
	public void onRemoteDataRequestError(int code) {
		if (synchronizer.spotDataRequests != null && synchronizer.spotDataRequests.size() > 0) {
			SyncRequestQueueItem processing = synchronizer.spotDataRequests.remove(0);
			processing.callback.onRemoteDataRequestError(code);
		}
		if (synchronizer.spotDataRequests.isEmpty()) {
			synchronizer.getSpotsDataTask = null;
		} else {
			SpotsBackgroundThread.postDelayed(new DelayedSyncTask(this), 2000);
		}

		// The codes ERROR_NO_CONNECTION, ERROR_FILE_NOT_FOUND and 0 are not tracked. Any other
		// code, for example 500, is sent as an Error / Protocol: GET / 500 analytics event.
		if (code != HttpDefs.ERROR_NO_CONNECTION && code != HttpDefs.ERROR_FILE_NOT_FOUND && code != 0) {
			String category = "Error";
			String action = "Protocol: GET";
			String errorCode = String.valueOf(code);
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), category, action, errorCode);
		}
	}

	@Override
	public void onRemoteDataAvailable(List<RemoteSpotData> result) {
		if (synchronizer.spotDataRequests != null && synchronizer.spotDataRequests.size() > 0) {
			SyncRequestQueueItem processing = synchronizer.spotDataRequests.remove(0);
			OnSpotRemoteDataAvailableCallback callback = processing.callback;
			callback.onRemoteDataAvailable(result);
		}
		if (synchronizer.spotDataRequests.isEmpty()) {
			synchronizer.getSpotsDataTask = null;
		} else {
			SpotsDataSynchronizer.sendNextSpotDataRequestFor(synchronizer);
		}
	}
}

/*
 * Reuses GetSpotsDataTask's parameters, response parsing and callbacks and changes only the
 * endpoint, so object-id answers go through the same RemoteSpotData converter.
 */
package com.obvanex.spots.api.update;

import com.obvanex.spots.api.APIConfig;
import com.obvanex.spots.data.OnSpotRemoteDataAvailableCallback;
import com.obvanex.spots.data.RemoteSpotDataRequest;

import java.util.ArrayList;

/**
 * Same request and answer as GetSpotsDataTask, but each spot comes back as a snapshot of its
 * object ids: {"spot_id", "sequence", "snapshot": [ids]}.
 */
public class GetSpotsObjectIdsTask extends GetSpotsDataTask {

	public GetSpotsObjectIdsTask(ArrayList<RemoteSpotDataRequest> requests, OnSpotRemoteDataAvailableCallback callback) {
		super(requests, callback);
	}

	@Override
	public String getUrl() {
		return APIConfig.getServerUrl() + "spots/objectids";
	}
}

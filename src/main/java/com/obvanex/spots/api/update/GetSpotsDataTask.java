/*
 * Authenticated GET built on SpotsHttpRequestExecutor. buildRequestParams turns the request list
 * into the requests parameter. processResponse parses the body into remoteData. onPostExecute then
 * hands that list, or the last error, to the callback.
 */
package com.obvanex.spots.api.update;

import com.obvanex.spots.api.APIConfig;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.SpotsGetEventsJSonBuilder;
import com.obvanex.spots.api.SpotsHttpRequestExecutor;
import com.obvanex.spots.data.OnSpotRemoteDataAvailableCallback;
import com.obvanex.spots.data.RemoteSpotData;
import com.obvanex.spots.data.RemoteSpotDataRequest;
import com.obvanex.spots.util.SpotsDataUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the sequences of each spot after the given sequence. The request is the JSON array
 * [{"spot_id", "sequence"}] in the URL-encoded parameter "requests"; the answer is a JSON array of
 * RemoteSpotData, each with its sequences or a snapshot.
 */
public class GetSpotsDataTask extends SpotsHttpRequestExecutor {
	private ArrayList<RemoteSpotDataRequest> requests;
	private OnSpotRemoteDataAvailableCallback callback;
	/**
	 * Set by processResponse and read only by onPostExecute on success.
	 */
	private List<RemoteSpotData> remoteData;

	public GetSpotsDataTask(ArrayList<RemoteSpotDataRequest> requests, OnSpotRemoteDataAvailableCallback callback) {
		this.requests = requests;
		this.callback = callback;
	}

	@Override
	protected boolean isAuthenticated() {
		return true;
	}

	@Override
	public String getUrl() {
		return APIConfig.getServerUrl() + "spots/data";
	}

	@Override
	public String getMethod() {
		return HttpDefs.GET;
	}

	@Override
	protected void buildRequestParams() {
		SpotsGetEventsJSonBuilder builder = new SpotsGetEventsJSonBuilder();
		for (RemoteSpotDataRequest request : requests) {
			builder.addRequest(request.getSpotId(), request.getSequence());
		}
		// GET values are not encoded by HttpUtils, so the JSON is encoded here.
		try {
			addRequestParam("requests", URLEncoder.encode(builder.getRequest(), HttpDefs.UTF_8));
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public boolean processResponse(String response) {
		remoteData = SpotsDataUtils.convertJsonStrToRemoteSpotData(response);
		// Returns true once the body is parsed, so the parsed list goes to onRemoteDataAvailable
		// whatever its size.
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// On failure, the executor's last error is passed to the callback instead of data.
		if (result) {
			callback.onRemoteDataAvailable(remoteData);
		} else {
			callback.onRemoteDataRequestError(getLastError());
		}
	}
}

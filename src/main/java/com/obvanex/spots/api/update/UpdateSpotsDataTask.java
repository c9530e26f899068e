/*
 * Authenticated POST of the prebuilt data string to spots/update. On success the same string is
 * handed back, so the caller knows which sequences were stored.
 */
package com.obvanex.spots.api.update;

import com.obvanex.spots.api.APIConfig;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.SpotsHttpRequestExecutor;
import com.obvanex.spots.api.SpotsUpdateDataCallback;

/**
 * Posts a JSON array of spot sequences (see SpotsDataUtils.convertRemoteSpotsDataToJson) as the
 * form field "data". Any 2xx answer counts as stored; 409 means a sequence the server already
 * holds.
 */
public class UpdateSpotsDataTask extends SpotsHttpRequestExecutor {
	private String data;
	private SpotsUpdateDataCallback callback;

	public UpdateSpotsDataTask(String data, SpotsUpdateDataCallback callback) {
		this.data = data;
		this.callback = callback;
	}

	@Override
	protected boolean isAuthenticated() {
		return true;
	}

	@Override
	public String getUrl() {
		return APIConfig.getServerUrl() + "spots/update";
	}

	@Override
	public String getMethod() {
		return HttpDefs.POST;
	}

	@Override
	protected void buildRequestParams() {
		addRequestParam("data", data);
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (result) {
			callback.onSpotUpdated(data);
		} else {
			// The last error is passed on, so the caller can tell a 409 from other failures.
			callback.onUpdateFailed(getLastError());
		}
	}
}

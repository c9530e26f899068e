/*
 * Subclass of RegisterForGcmTask that sends the registration id to the app server. Registering and
 * unregistering share postRegistrationId, which builds the form and sends it synchronously through
 * SpotsHttpRequest. The HTTP result is handed back to the base task through setLastError.
 */
package com.obvanex.spots;

import com.obvanex.spots.api.APIConfig;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.HttpUtils;
import com.obvanex.spots.api.SpotsAdditionalHeadersBuilder;
import com.obvanex.spots.api.SpotsHttpRequest;
import com.obvanex.spots.util.log.LogUtils;

import java.util.HashMap;

/**
 * Reports the GCM registration id to the app server for the signed-in user. Runs on the task's
 * worker thread, so the request is made there directly.
 */
public class SpotsRegisterForGcmTask extends RegisterForGcmTask {

	/**
	 * Sent as the guid field, alongside reg_id, on both register and unregister.
	 */
	private String userGuid;

	public SpotsRegisterForGcmTask(String clientId, String userGuid, String regId, IronSourceGcmManager callback) {
		super(clientId, regId, callback);
		this.userGuid = userGuid;
	}

	@Override
	public boolean reportRegistrationIdToServer() {
		return postRegistrationId("gcm/register");
	}

	@Override
	public boolean removeRegistrationIdFromServer() {
		return postRegistrationId("gcm/unregister");
	}

	/**
	 * POSTs the form reg_id=<id>&guid=<user GUID> with the login headers. Only HTTP 200 counts as
	 * success; any other result is kept as the last error.
	 */
	private boolean postRegistrationId(String path) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("reg_id", getRegId());
		params.put("guid", userGuid);
		// The encoded body string is used twice, as the request bytes and as input to the extra
		// headers, so both see the same text.
		String body = HttpUtils.getRequestParamsString(HttpDefs.POST, params);

		SpotsHttpRequest request = new SpotsHttpRequest(APIConfig.getServerUrl() + path);
		request.postRequest(body.getBytes(), SpotsHttpRequest.DEFAULT_POST_TIMEOUT,
				SpotsAdditionalHeadersBuilder.build(body, true), false);
		// Stored before the success check, so the base task has the error code on failure too.
		setLastError(request.getLastError());

		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_GCM_FLOW, "SpotsRegisterForGcmTask", path + " result = " + request.getLastError());
		// Any value other than S_OK, network failures included, makes this return false.
		return request.getLastError() == HttpDefs.S_OK;
	}
}

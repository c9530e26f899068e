/*
 * Authenticated POST built on SpotsHttpRequestExecutor. The prebuilt data string is the only
 * parameter, and onPostExecute maps the success flag to one of the two callback methods.
 */
package com.obvanex.spots.api.update;

import com.obvanex.spots.api.APIConfig;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.SpotsHttpRequestExecutor;

/**
 * Posts one notification built by NotificationJSonBuilder as the form field "data". Any 2xx answer
 * counts as sent.
 */
public class SendNotificationTask extends SpotsHttpRequestExecutor {

	public interface NotificationSentCallback {
		public void onNotificationSent();
		public void onNotificationFailed();
	}

	private String data;
	private NotificationSentCallback callback;

	public SendNotificationTask(String data, NotificationSentCallback callback) {
		this.data = data;
		this.callback = callback;
	}

	@Override
	protected boolean isAuthenticated() {
		return true;
	}

	@Override
	public String getUrl() {
		return APIConfig.getServerUrl() + "spots/notify";
	}

	@Override
	public String getMethod() {
		return HttpDefs.POST;
	}

	@Override
	protected void buildRequestParams() {
		// The string is added as given; no JSON is built or checked here.
		addRequestParam("data", data);
	}

	@Override
	public void onPostExecute(Boolean result) {
		// callback is used without a null check, so it must be set in the constructor.
		if (result) {
			callback.onNotificationSent();
		} else {
			callback.onNotificationFailed();
		}
	}
}

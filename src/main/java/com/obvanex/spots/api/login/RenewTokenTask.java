/*
 * Requests a renewed token from auth/renew with an authenticated POST and hands the outcome to a
 * SimpleLoginCallback. processResponse stores the token, guid and names from the JSON reply.
 * onPostExecute then passes them, or the last error status, to the callback.
 */
package com.obvanex.spots.api.login;

import com.obvanex.spots.api.APIConfig;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.SpotsHttpRequestExecutor;

import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewTokenTask extends SpotsHttpRequestExecutor {
	private String token;
	private String guid;
	private String familyName;
	private String givenName;

	private SimpleLoginCallback callback;
	
	public RenewTokenTask(SimpleLoginCallback callback) {
		// The callback is required because onPostExecute always calls it.
		if (callback == null) {
			throw new InvalidParameterException("Must provide callback");
		}
		this.callback = callback;
	}
	
	@Override
	protected boolean isAuthenticated() {
		return true;
	}

	@Override
	public String getUrl() {
		return APIConfig.getServerUrl() + "auth/renew";
	}
	
	@Override
	public String getMethod() {
		return HttpDefs.POST;
	}
	
	@Override
	public boolean processResponse(String jsonResponse) throws JSONException {
		JSONObject json = new JSONObject(jsonResponse);

		//store the token received as well as the user guid
		token = json.getString("token");
		guid = json.getString("guid");
		
		givenName = json.getString("givenName");
		familyName = json.getString("familyName");
		
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (result) {
			callback.onSuccessfulLogin(token, guid, givenName, familyName);
		} else {
			callback.onLoginError(getLastError());
		}
	}

	@Override
	public int getTimeout() {
		return 40000;
	}
}

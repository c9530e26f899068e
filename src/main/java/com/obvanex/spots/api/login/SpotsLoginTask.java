/*
 * Performs the first login, either with a username and password or with a Facebook or Google
 * access token. loginType selects the endpoint, the request parameters and the HTTP method.
 * processResponse reads the token, guid and names from the JSON reply, and onPostExecute passes
 * them, or the last error status, to the callback.
 */
package com.obvanex.spots.api.login;

import android.net.Uri;

import com.obvanex.spots.api.APIConfig;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.SpotsHttpRequestExecutor;

import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotsLoginTask extends SpotsHttpRequestExecutor {
	private String username;
	private String password;
	private String guid;
	/**
	 * Holds the social access token until processResponse overwrites it with the token the server
	 * returns.
	 */
	private String token;
	private String familyName;
	private String givenName;

	int loginType = LoginInfo.LOGIN_TYPE_SIMPLE;
	private SimpleLoginCallback callback;
	
	public SpotsLoginTask(String username, String password, SimpleLoginCallback callback) {
		if (callback == null) {
			throw new InvalidParameterException("Must provide callback");
		}
		
		this.username = username;
		this.password = password;
		this.callback = callback;
		this.loginType = LoginInfo.LOGIN_TYPE_SIMPLE;
	}
	
	/**
	 * For token logins, loginType must be FACEBOOK or GOOGLE; any other value leaves the URL at
	 * the server root and adds no parameters.
	 */
	public SpotsLoginTask(String accessToken, int loginType, SimpleLoginCallback callback) {
		if (callback == null) {
			throw new InvalidParameterException("Must provide callback");
		}
		
		this.token = accessToken;
		this.callback = callback;
		this.loginType = loginType;
	}

	public int getLoginType() {
		return loginType;
	}

	@Override
	protected boolean isAuthenticated() {
		return false;
	}

	@Override
	public String getUrl() {
		String url = APIConfig.getServerUrl();
		if (loginType == LoginInfo.LOGIN_TYPE_SIMPLE) { //simple login
			url += "login";
		} else if (loginType == LoginInfo.LOGIN_TYPE_FACEBOOK) {
			url += "auth/fbtoken";
		} else if (loginType == LoginInfo.LOGIN_TYPE_GOOGLE) {
			url += "auth/googletoken";
		}
		return url;
	}
	
	@Override
	public void buildRequestParams() {
		if (loginType == LoginInfo.LOGIN_TYPE_SIMPLE) { //simple login
			addRequestParam("username", username);
			addRequestParam("password", password);			
		} else if (loginType == LoginInfo.LOGIN_TYPE_FACEBOOK) {
			//we add the access token, encoded since GET values go into the URL as they are
			addRequestParam("access_token", Uri.encode(token));
		} else if (loginType == LoginInfo.LOGIN_TYPE_GOOGLE) {
			addRequestParam("auth_token", Uri.encode(token));
		}
	}
	
	@Override
	public String getMethod() {
		//we use post for simple login
		//but get for the token logins
		return (loginType == LoginInfo.LOGIN_TYPE_SIMPLE)? HttpDefs.POST : HttpDefs.GET;
	}
	
	@Override
	public boolean processResponse(String jsonResponse) throws JSONException {
		JSONObject json = new JSONObject(jsonResponse);

		//store the token received as well as the user guid
		token = json.optString("token");
		guid = json.optString("guid");
		
		givenName = json.optString("givenName");
		familyName = json.optString("familyName");
		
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

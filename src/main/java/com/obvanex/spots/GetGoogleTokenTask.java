/*
 * Fetches a Google OAuth2 token through GoogleAuthUtil inside an AsyncTask. onPreExecute tells the
 * caller on the UI thread that the fetch has started. doInBackground gets the token, optionally
 * replaces it with a fresh one, and records any failure in errorCode and errorMessage.
 * onPostExecute then hands either the token or the error to the GoogleTokenCallback.
 */
package com.obvanex.spots;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.obvanex.spots.api.HttpDefs;

import java.io.IOException;

import unnamed.GoogleAuthRecoveryTask;

/**
 * Gets a Google OAuth2 token for the chosen account on a worker thread and reports it on the UI
 * thread. When the user must first approve the app, the approval screen is opened under
 * AUTH_REQUEST_CODE and nothing is reported; the caller asks again once it is approved.
 */
public class GetGoogleTokenTask extends AsyncTask<Void, Void, String>
{
	public interface GoogleTokenCallback
	{
		public void onGoogleTokenReady(String token);

		public void onGoogleAuthError(int code, String msg);

		public void onAcquiringToken();
	}

	/**
	 * Request code of Google's approval screen. It differs from the codes 657 to 659 and from the
	 * Facebook SDK's.
	 */
	public static final int AUTH_REQUEST_CODE = 660;

	// The same scope is used for the silent re-login in SpotsDataManager.
	private static final String GOOGLE_TOKEN_TYPE = "oauth2: https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

	private Activity activity;
	private String accountName;
	private GoogleTokenCallback callback;
	private boolean forceInvalidate;

	// 0 while no error; 1 for an I/O error, 401 for an auth error
	private int errorCode = 0;
	private String errorMessage;

	public GetGoogleTokenTask(Activity activity, String accountName, GoogleTokenCallback callback, boolean forceInvalidate)
	{
		super();
		this.activity = activity;
		this.accountName = accountName;
		this.callback = callback;
		this.forceInvalidate = forceInvalidate;
	}

	/**
	 * Static accessor for the activity a task was created with.
	 */
	public static Activity getActivity(GetGoogleTokenTask task)
	{
		return task.activity;
	}

	@Override
	protected void onPreExecute()
	{
		callback.onAcquiringToken();
	}

	@Override
	protected String doInBackground(Void... params)
	{
		// Stays null when any of the caught exceptions is thrown, and onPostExecute reads null as
		// "no token".
		String token = null;
		try
		{
			token = GoogleAuthUtil.getToken(activity, accountName, GOOGLE_TOKEN_TYPE);

			// A token the server refused is dropped from the device cache, so a fresh one is fetched.
			if (forceInvalidate)
			{
				GoogleAuthUtil.invalidateToken(activity, token);
				token = GoogleAuthUtil.getToken(activity, accountName, GOOGLE_TOKEN_TYPE);
			}
		}
		catch (UserRecoverableAuthException e)
		{
			// Posted to the UI thread because doInBackground runs on a worker. errorCode stays 0
			// on this path, so onPostExecute calls neither callback method.
			activity.runOnUiThread(new GoogleAuthRecoveryTask(this, e));
		}
		catch (IOException e)
		{
			// errorMessage is read only when errorCode is set, so both are set together.
			errorCode = HttpDefs.ERROR_NO_CONNECTION;
			errorMessage = e.getMessage();
		}
		catch (GoogleAuthException e)
		{
			errorCode = HttpDefs.ERROR_FAILED_AUTHENTICATION;
			errorMessage = e.getMessage();
		}
		return token;
	}

	@Override
	protected void onPostExecute(String token)
	{
		if (token != null)
		{
			callback.onGoogleTokenReady(token);
		}
		else if (errorCode != 0)
		{
			callback.onGoogleAuthError(errorCode, errorMessage);
		}
	}
}

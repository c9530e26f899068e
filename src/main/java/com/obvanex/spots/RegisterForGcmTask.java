/*
 * Obtains a GCM registration id on a background thread, has a subclass report it to the server,
 * and passes the outcome to a callback on the UI thread. If the constructor received a non-empty
 * id, registration is skipped and that id is reported as is. Otherwise the task unregisters once
 * and then calls register, retrying on IOException until it succeeds, the time window ends, or the
 * task is interrupted or cancelled. doInBackground fills regId and registrationReported, and
 * onPostExecute reads them to choose the success or failure callback.
 */
package com.obvanex.spots;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.util.log.LogUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public abstract class RegisterForGcmTask extends AsyncTask<Void, Void, Void>
{
	public interface RegisterToGcmCallback
	{
		public void onRegistrationSucceeded(String regId, boolean wasReported);

		public void onRegistrationFailed();
	}

	private String senderId;
	private RegisterToGcmCallback callback;
	private String regId;
	/**
	 * 5 * 60 * 1000 = 300000 ms, so new attempts stop starting five minutes after the first one.
	 */
	private final int registerTimeoutMs = 5 * 60 * 1000; // define how much time to repeat retries
	/**
	 * With a 5000 ms wait after each failure, the five-minute window allows at most about 60
	 * retries.
	 */
	private final int retryDelayMs = 5 * 1000; // how much time to wait until repeat GCM register
	private boolean registrationReported = false;

	/**
	 * Set only after unregister returns, so retries call register alone; if unregister itself
	 * throws, it is tried again on the next pass.
	 */
	private boolean unregistered;
	private long registerStartTime = 0;
	/**
	 * Only subclasses write this, through setLastError; the task body never changes it.
	 */
	private int lastError = 0;

	public RegisterForGcmTask(String senderId, String regId, RegisterToGcmCallback callback)
	{
		super();
		this.senderId = senderId;
		this.callback = callback;
		this.regId = regId;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(SpotsApp.get());
		
		// register only if we don't have a regId yet
		if(TextUtils.isEmpty(regId))
		{
			registerStartTime = System.currentTimeMillis();
			
			while(registerStartTime + registerTimeoutMs > System.currentTimeMillis())
			{
				try
				{
					LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_GCM_FLOW, "RegisterForGcmTask", "calling GCM.register");
					
					// make sure we unregister first
					if(!unregistered)
					{
						gcm.unregister();
						unregistered = true;
					}
	
					// send the registration for sender id
					regId = gcm.register(senderId);
	
					break;
				}
				catch (IOException ioe)
				{
					LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_GCM_FLOW, "RegisterForGcmTask", "IOException calling GCM.register");
	
					try
					{
						Thread.sleep(retryDelayMs);
					}
					catch (InterruptedException ie)
					{
						LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_GCM_FLOW, "RegisterForGcmTask", "Task interrupted");
						// Returning here leaves regId empty, so nothing is reported to the server.
						return null;
					}
	
					// check whether we were cancelled
					if(isCancelled())
					{
						LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_GCM_FLOW, "RegisterForGcmTask", "Task cancelled");
						return null;
					}
				}
			}
		}
		
		// send request to server , if we actually have a registration id
		if (!TextUtils.isEmpty(regId))
		{
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Notifications", "Register", "Success getting GCM token");
			
			// this will send to the server
			registrationReported = this.reportRegistrationIdToServer();
		}
		else
		{
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Notifications", "Register", "Failed getting GCM token");
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Error", "Push Notification", "Failed getting GCM token");
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		if(!TextUtils.isEmpty(regId))
		{
			callback.onRegistrationSucceeded(regId, registrationReported);
		}
		else
		{
			callback.onRegistrationFailed();
		}
	}

	/**
	 * send registration id to the server
	 */
	public abstract boolean reportRegistrationIdToServer();

	/**
	 * Declared for subclasses; nothing in this class calls it.
	 */
	public abstract boolean removeRegistrationIdFromServer();

	/**
	 * Lets the subclass's report method read the id obtained in doInBackground.
	 */
	protected String getRegId()
	{
		return regId;
	}

	protected void setLastError(int lastError)
	{
		this.lastError = lastError;
	}

	public int getLastError()
	{
		return lastError;
	}
}

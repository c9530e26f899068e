/*
 * A task whose result goes to a required OnSpotsConfigurationChangedCallback; the constructor
 * rejects a null callback with InvalidParameterException, so onPostExecute can call it without a
 * check. URL and method are null and processResponse answers false. onPostExecute passes the
 * result along with the spotConfigs field, which starts as null.
 */
package com.obvanex.spots.api;

import com.obvanex.spots.data.SpotConfigData;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class ReadSpotsConfigurationTask extends SpotsHttpRequestExecutor {

	public interface OnSpotsConfigurationChangedCallback {
		public void onSpotConfigurationReady(boolean success, ArrayList<SpotConfigData> spotConfigs); 
	}

	ArrayList<SpotConfigData> spotConfigs = null;

	private OnSpotsConfigurationChangedCallback callback = null;

	public ReadSpotsConfigurationTask(OnSpotsConfigurationChangedCallback callback) {
		if (callback == null) {
			throw new InvalidParameterException("ReadSpotsConfigurationTask: callback must be provided");
		} else {
			this.callback = callback;
		}
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public String getMethod() {
		return null;
	}

	@Override
	public boolean processResponse(String response) {
		// TODO implement on proper event id
		
		return false;
	}
	
	@Override
	public void onPostExecute(Boolean result) {
		callback.onSpotConfigurationReady(result, spotConfigs);
	}
	
	@Override
	protected boolean isAuthenticated() {
		return true;
	}

}

/*
 * Default HttpExecuterTask that subclasses complete with getMethod and getUrl. It supplies a 30000
 * ms timeout, no extra headers, a response parser that accepts anything and an empty result
 * handler. execute builds the params and runs the task on a new AsyncHttpClientExecutor.
 */
package com.obvanex.spots.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class HttpRequestExecutor implements GenericHttpExecutor.HttpExecuterTask{

	public static final int INVALID_RESPONSE_DATA = 666;
	public static final int BAD_SEQUENCE_NUM = 409;
	protected  static final int DEFAULT_REQUEST_TIMEOUT = 30000;
	private int lastError = 0;
	
	/**
	 * Filled by addRequestParam; a repeated name replaces the earlier value, and the map is kept
	 * across execute calls.
	 */
	Map<String, String> requestParams = new HashMap<String, String>();
	
	@Override
	public int getTimeout() {
		return DEFAULT_REQUEST_TIMEOUT;
	}
	
	protected void buildRequestParams(){
		// default no impl
	};
	
	@Override
	public Map<String, String> getAdditionalHeaders() {
		return new HashMap<String, String>();
	}


	@Override
	public boolean processResponse(String response)
			throws JSONException {
		//return base implementation in case subclasses don't override it
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// nothing to do here
	}

	public void execute(){
		// Params are built before the executor is created, because AsyncHttpClientExecutor reads
		// them through getRequestParams when it runs.
		buildRequestParams();
		GenericHttpExecutor httpExecutor = new AsyncHttpClientExecutor(this);
		httpExecutor.execute(getTimeout());
	}
	
    public void cancel() {
    	// todo cancel
    }
    
    public int getLastError() {
    	return lastError;
    }
    
    @Override
    public Map<String, String> getRequestParams() {
    	return requestParams;
    }

	@Override
	public void setLastError(int state) {
		lastError = state;
	}
	
	protected void addRequestParam(String name, String value) {
		requestParams.put(name, value);
	}

	@Override
	public abstract String getMethod();

	@Override
	public abstract String getUrl();
	
}

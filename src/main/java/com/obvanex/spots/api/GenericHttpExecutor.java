/*
 * Base for the executors that carry out an HttpExecuterTask: the task supplies method, URL,
 * params, headers and timeout, parses the response, and receives the result and last error.
 * execute(int) logs a start time, stores the timeout and calls the subclass's execute.
 * onPostExecute logs the end time and forwards the result to the task, and setLastError records
 * the code both here and on the task.
 */
package com.obvanex.spots.api;

import java.util.Map;

import org.json.JSONException;

import com.obvanex.spots.util.log.LogUtils;

public abstract class GenericHttpExecutor {

	public interface HttpExecuterTask {

		String getMethod();
		
		String getUrl();
		
		Map<String, String> getRequestParams();
		
		Map<String, String> getAdditionalHeaders();
		
		boolean processResponse(String response) throws JSONException;
		
		void onPostExecute(Boolean result);
		
		int getTimeout();
		
		void setLastError(int state);
	}

	public static int FAILED_PROCESSING_RESPONSE = 9635;
	public HttpExecuterTask mTask;
	private int lastError;
	protected GenericHttpExecutor(HttpExecuterTask task) {
		mTask = task;
	}
	protected  static final int DEFAULT_REQUEST_TIMEOUT = 30000;
	private int timeout = DEFAULT_REQUEST_TIMEOUT;

	abstract public void execute();
	
	public void execute(int timeout) {
		logRequestTime("request start time");
		this.timeout = timeout;
		execute();
	}

	private void logRequestTime(String s) {
		LogUtils.logTime(s + " m: " + mTask.getMethod() + " url: " + mTask.getUrl());
	}

	abstract public void cancel();
	
	public int getLastError() {
		return lastError;
	}
	
	public void onPostExecute(Boolean result) {
		logRequestTime("request end time");
		mTask.onPostExecute(result);
	}
	
	public void setLastError(int state) {
		lastError = state;
		mTask.setLastError(state);
	}

	public int getTimeout() {
		return timeout;
	}
}

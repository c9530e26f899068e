/*
 * Runs one HttpExecuterTask with the loopj AsyncHttpClient. It copies the task's headers and
 * timeout onto a new client, then sends a POST with the params as a form body, or a GET with them
 * appended to the URL. Responses go to an ExecutorResponseHandler built around this executor.
 */
package com.obvanex.spots.api;

import android.text.TextUtils;

import com.obvanex.spots.util.log.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import unnamed.ExecutorResponseHandler;

public class AsyncHttpClientExecutor extends GenericHttpExecutor {
	
	AsyncHttpClient client; 
	RequestParams params;
	String url;
	AsyncHttpResponseHandler responseHandler;
	
	public AsyncHttpClientExecutor(HttpExecuterTask task) {
		super(task);
	}

	@Override
	public void execute() {
		client = new AsyncHttpClient();
		url = mTask.getUrl();
		String method = mTask.getMethod();
		Map<String, String> headers = mTask.getAdditionalHeaders();
		for (String key : headers.keySet()) {
			client.addHeader(key, headers.get(key));
			// credentials are masked in the log
			LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_HTTP_HEADERS, "Header", key + ": " + ("token".equals(key) || "guid".equals(key) ? "***" : headers.get(key)));
		}
		
		// The timeout comes from the task, not from the value GenericHttpExecutor.execute(int)
		// stored.
		client.setTimeout(mTask.getTimeout());
		responseHandler = new ExecutorResponseHandler(this);
		// This local map shadows the params field; the field is only set, as this.params, in the
		// POST branch.
		Map<String, String> params = mTask.getRequestParams();

		if (LogUtils.shouldLog(LogUtils.FLAG_SHOW_API_REQUESTS)) {
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_API_REQUESTS, "AsyncHttpClientExecutor", method + " request: " + mTask.getUrl() + " params: " + params.toString());
		}
		
		if (HttpDefs.POST.equals(method)) {
			this.params = new RequestParams(params);
			client.post(url, this.params, responseHandler);
		} else {
			// For GET, HttpUtils adds the "?", so {a=1} makes url?a=1; the null it returns for
			// empty params leaves the URL as it was.
			String paramsString = HttpUtils.getRequestParamsString(method, params);
			if (!TextUtils.isEmpty(paramsString)) {
				url += paramsString;
			}
			client.get(url, responseHandler);
		}
	}

	@Override
	public void cancel() {
		if (client != null) {
		}
	}

}

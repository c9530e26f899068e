/*
 * Connects the async HTTP client's callbacks to an executor. Both paths log the method and URL of
 * the executor's mTask and record an error code when one applies. Each path then ends with one
 * onPostExecute call that says whether the response was handled. mTask must be set before a
 * response arrives, because both handlers read it.
 */
package unnamed;

import com.obvanex.spots.api.AsyncHttpClientExecutor;
import com.obvanex.spots.api.GenericHttpExecutor;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.util.log.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;

public class ExecutorResponseHandler extends AsyncHttpResponseHandler {
	final AsyncHttpClientExecutor executor;

	public ExecutorResponseHandler(AsyncHttpClientExecutor executor) {
		super();
		this.executor = executor;
	}

	@Override
	public void onSuccess(String response) {
		StringBuilder message = new StringBuilder("Succesful response to ");
		message.append(executor.mTask.getMethod()).append(" ");
		message.append(executor.mTask.getUrl()).append(" r: ")
				.append(response);
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_API_REQUESTS, "AsyncHttpClientExecutor", message.toString());

		boolean processed;
		// If processResponse throws, the handler records a FAILED_PROCESSING_RESPONSE error and
		// passes false instead of letting the exception escape.
		try {
			processed = executor.mTask.processResponse(response);
		} catch (Exception e) {
			executor.setLastError(GenericHttpExecutor.FAILED_PROCESSING_RESPONSE);
			processed = false;
		}

		executor.onPostExecute(processed);
	}

	@Override
	public void onFailure(Throwable e, String response) {
		// Maps the failure to an error code: an unknown host becomes ERROR_NO_CONNECTION, and an
		// HTTP error keeps its status, so 404 stays 404. Any other throwable leaves the previous
		// last error in place, and that value is what gets logged.
		if (e instanceof UnknownHostException) {
			executor.setLastError(HttpDefs.ERROR_NO_CONNECTION);
		} else if (e instanceof HttpResponseException) {
			executor.setLastError(((HttpResponseException) e).getStatusCode());
		}

		StringBuilder message = new StringBuilder("Failed response to ");
		message.append(executor.mTask.getMethod()).append(" ");
		message.append(executor.mTask.getUrl()).append(" e: ");
		message.append(executor.getLastError()).append(" r: ");
		message.append(response);
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_API_REQUESTS, "AsyncHttpClientExecutor", message.toString());
		super.onFailure(e, response);
		executor.onPostExecute(false);
	}
}

/*
 * Runs one HTTP request, described by the executor's task, on a background thread. It builds the
 * request from the task's URL, method, parameters and headers and sends it as POST or GET. The
 * response code is recorded as the executor's last error, and the task parses a 200 body. The
 * Boolean result reaches onPostExecute on the UI thread, which hands it to the executor. The
 * public constructor ignores its marker argument.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvanex.spots.api.GenericHttpExecutor;
import com.obvanex.spots.api.HttpUtils;
import com.obvanex.spots.api.SpotsHttpExecutor;
import com.obvanex.spots.api.SpotsHttpRequest;
import com.obvanex.spots.util.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

public class HttpRequestTask extends AsyncTask<Void, Void, Boolean> {
    final SpotsHttpExecutor executor;

    private HttpRequestTask(SpotsHttpExecutor executor) {
        this.executor = executor;
    }

    public HttpRequestTask(SpotsHttpExecutor executor, HttpTaskConstructorMarker marker) {
        this(executor);
    }

    @Override
    protected Boolean doInBackground(Void... someVoid)
    {
        return executeRequest(someVoid);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        notifyResult(result);
    }

    /**
     * Returns true only when the code is 200 and processResponse returns true. A missing method,
     * any other code or a parsing exception yields false.
     */
    protected Boolean executeRequest(Void[] v) {
        StringBuffer r = null;
        Boolean success = false;
        int e = 0;

        SpotsHttpRequest request = new SpotsHttpRequest(executor.mTask.getUrl());
        String method = executor.mTask.getMethod();

        // A null or empty method aborts before any network call and leaves the executor's last
        // error unchanged.
        if(TextUtils.isEmpty(method)) {
            LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_API_REQUESTS, "SpotsHttpExecutor", "Invalid method type");
            return false;
        }

        // This one string is the POST body or the GET query, formatted by HttpUtils according to
        // the method.
        String paramsString = HttpUtils.getRequestParamsString(method, executor.mTask.getRequestParams());
        Map<String, String> headers = executor.mTask.getAdditionalHeaders();

        if(LogUtils.shouldLog(LogUtils.FLAG_SHOW_API_REQUESTS)) {
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "SpotsHttpExecutor", method + " request: " + executor.mTask.getUrl() + " params: ");
        }

        // Only the exact string "POST" sends a body; any other method, such as "PUT", goes through
        // sendGetRequest.
        if("POST".equals(method)) {
            byte[] paramsBytes = null;

            if(!TextUtils.isEmpty(paramsString)) {
                try {
                    // If encoding fails, paramsBytes stays null and the POST is still sent with
                    // null bytes.
                    paramsBytes = paramsString.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e2) {
                    LogUtils.log(LogUtils.LEVEL_WARNING, LogUtils.FLAG_SHOW_API_REQUESTS, "SpotsHttpExecutor", "Failed getting params bytes as UTF-8");
                    e2.printStackTrace();
                }
            }

            r = request.postRequest(paramsBytes, executor.getTimeout(), headers, false);

        } else {
            r = request.sendGetRequest(paramsString, executor.getTimeout(), headers);
        }


        // The last error is compared with HTTP status codes, so 200 marks success.
        e = request.getLastError();


        if(e == HttpURLConnection.HTTP_OK) {
            executor.setLastError(e);
            if(LogUtils.shouldLog(LogUtils.FLAG_SHOW_API_REQUESTS)) {
                if(!TextUtils.isEmpty(r)) {
                    LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "SpotsHttpExecutor", "Response to " + executor.mTask.getMethod() + " " + executor.mTask.getUrl() + " r: " + r.toString());
                } else {
                    LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "SpotsHttpExecutor", "Response to " + executor.mTask.getMethod() + " " + executor.mTask.getUrl() + " body: " + paramsString + " r: empty");
                }
            }

            try {
                // Any exception, including one from a null response, sets
                // FAILED_PROCESSING_RESPONSE and leaves success false.
                success = executor.mTask.processResponse(r.toString());
            } catch(Exception e3) {
                executor.setLastError(GenericHttpExecutor.FAILED_PROCESSING_RESPONSE);
            }
        } else {
            // This re-reads the same last error and stores it on the executor before the failure
            // is logged.
            int e2 = request.getLastError();
            executor.setLastError(e2);
            if(executor.getLastError() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // unauthorized responses get no special handling
            }

            if(LogUtils.shouldLog(LogUtils.FLAG_SHOW_API_REQUESTS)) {
                LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "SpotsHttpExecutor", "Failed API request " + executor.mTask.getMethod() + " " + executor.mTask.getUrl() + " e: " + executor.getLastError() + " body: " + paramsString);
            }

        }

        return success;
    }

    protected void notifyResult(Boolean result) {
        executor.onPostExecute(result);
    }


}

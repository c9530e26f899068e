/*
 * Fetches a URL with an unauthenticated GET that has no extra headers or parameters, decrypts the
 * body with AES-128 and reports the plain text or an error code to one callback. processResponse
 * runs first and stores the decrypted text; onPostExecute then passes that stored text, or
 * getLastError(), depending on the success flag.
 */
package com.obvanex.spots.remote_resources;

import android.text.TextUtils;

import com.obvanex.spots.api.SpotsHttpRequestExecutor;
import com.obvanex.spots.api.login.Crypto;
import com.obvanex.spots.util.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GetRemoteResourceTask extends SpotsHttpRequestExecutor {
    public static final int UNDECRYPTABLE_ERROR = 400;
    public static final int SEQUENCE_OBSOLETE_ERROR = 409;

    private String decryptedResponse;

    OnRemoteResourceTaskReadyCallback callback;

    public String url;

    public GetRemoteResourceTask(String url, OnRemoteResourceTaskReadyCallback callback) {

        this.url = url;
        this.callback = callback;
    }

    @Override protected void buildRequestParams() { }

    @Override
    public Map<String, String> getAdditionalHeaders() {
        return new HashMap<>();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected boolean isAuthenticated() {
        return false;
    }

    @Override
    public boolean processResponse(String response) {
        boolean result = true;
        String decryptedResult = Crypto.decryptAES128(response, "<AES_KEY_PLACEHOLDER>", "<AES_IV_PLACEHOLDER>");
        // An empty or null decryption result counts as failure: the last error becomes
        // UNDECRYPTABLE_ERROR (400), the raw response is logged and false is returned.
        if (TextUtils.isEmpty(decryptedResult)) {
            setLastError(UNDECRYPTABLE_ERROR);
            LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_GAMES_SPOT, "GetRemoteResourceTask", "response: " + response);
            result = false;
        } else {
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "GetRemoteResourceTask", "processResponse");
            decryptedResponse = decryptedResult;
        }
        return result;
    }

    @Override
    public void onPostExecute(Boolean isSuccess) {
        // Exactly one of onReady or onError is called for each run.
        if (isSuccess) {
            callback.onReady(decryptedResponse);
        } else {
            callback.onError(getLastError());
        }
    }

    /**
     * RemoteResourceObject implements this to cache and parse the text handed to onReady.
     */
    public interface OnRemoteResourceTaskReadyCallback {
        void onReady(String data);
        void onError(int error);
    }
}

/*
 * Fetches search suggestions through HttpRequestExecutor. It supplies the URL, the GET method and
 * the query parameters, parses the JSON reply into at most maxResults strings, and hands them or
 * an error code to an AutoCompleteCallback. processResponse fills results, and onPostExecute then
 * passes that list on together with the original query.
 */
package com.obvanex.spots.websearch;

import com.obvanex.spots.api.HttpRequestExecutor;
import com.obvanex.spots.util.AndroidUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAutoCompleteTask extends HttpRequestExecutor {

    public interface AutoCompleteCallback {
        void onAutoCompleteReady(String query, ArrayList<String> suggestions);
        void onAutoCompleteError(int errorCode);
    }

    private AutoCompleteCallback callback;

    String query;
    private int maxResults;

    ArrayList<String> results;

    public GetAutoCompleteTask(String query, int maxResults, AutoCompleteCallback callback) {

        super();

        this.maxResults = maxResults;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        // Uses the same endpoint and override property as AutocompleteAdapter.
        return System.getProperty("spots.suggest.url", "http://google.com/complete/search");
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    protected void buildRequestParams() {
        try {
            // Values are URL-encoded here, and the language comes from AndroidUtils.getLocale()
            // rather than a fixed value.
            addRequestParam("q", URLEncoder.encode(query, "utf8"));
            addRequestParam("client", URLEncoder.encode("firefox", "utf8"));
            addRequestParam("ie", URLEncoder.encode("utf-8", "utf8"));
            addRequestParam("oe", URLEncoder.encode("utf-8", "utf8"));
            addRequestParam("hl", URLEncoder.encode(AndroidUtils.getLocale(), "utf8"));

        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public boolean processResponse(String response) throws JSONException {

        JSONArray result = new JSONArray(response.toString());
        JSONArray predsJsonArray = result.getJSONArray(1);

        int len = predsJsonArray.length();
        results = new ArrayList<String>();

        for (int i = 0; i < len && i < maxResults; i++) {
            results.add(predsJsonArray.getString(i));
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {

        // A false result reports the executor's last error.
        if (result) {

            // results holds the list that processResponse built for this query.
            callback.onAutoCompleteReady(query, results);
        } else {
            callback.onAutoCompleteError(getLastError());
        }
    }

}

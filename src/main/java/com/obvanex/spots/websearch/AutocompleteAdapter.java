/*
 * Serves search suggestions from its own list rather than the ArrayAdapter's internal array, so
 * getCount and getItem read that list directly. The filter from getFilter reaches the list through
 * the two static accessors, and autocomplete runs a blocking HTTP GET that fetches up to five
 * suggestions for an input string.
 */
package com.obvanex.spots.websearch;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AutocompleteFilter;

public class AutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Null until setSuggestions first runs, so getCount and getItem need it set before they are
     * called.
     */
    private ArrayList<String> suggestions;

    // Accessors used by the filter
    public static ArrayList<String> getSuggestions(AutocompleteAdapter adapter) {
        return adapter.suggestions;
    }

    /**
     * Returns the same list it stores, so a caller can assign it and use it in one expression.
     */
    public static ArrayList<String> setSuggestions(AutocompleteAdapter adapter, ArrayList<String> suggestions) {
        adapter.suggestions = suggestions;
        return suggestions;
    }

    public AutocompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int index) {
        return suggestions.get(index);
    }

    @Override
    public Filter getFilter() {
        return new AutocompleteFilter(this);
    }

    /**
     * Does network I/O on the calling thread, so it must not run on the main thread, where Android
     * rejects network access. It returns null on URL or connection errors.
     */
    public ArrayList<String> autocomplete(String input) {

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();

        try {

            StringBuilder query = new StringBuilder();
            query.append("?q=" + URLEncoder.encode(input, "utf8"));
            query.append("&client=" + URLEncoder.encode("firefox", "utf8"));
            query.append("&ie=" + URLEncoder.encode("utf-8","utf8"));
            query.append("&oe=" + URLEncoder.encode("utf-8","utf8"));
            query.append("&hl=" + URLEncoder.encode("en-US","utf8"));

            // The spots.suggest.url system property can replace the endpoint; this query fixes the
            // language to en-US.
            URL url = new URL(System.getProperty("spots.suggest.url", "http://google.com/complete/search") + query.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads in 1024-char chunks until the end of the stream; the finally block disconnects
            // whether or not reading succeeded.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
            in.close();
        }
        catch (MalformedURLException e) {
            Log.e("Autocomplete", "Error processing Autocomplete API URL", e);
            return null;
        }
        catch (IOException e) {
            Log.e("Autocomplete", "Error connecting to Autocomplete API", e);
            return null;
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        ArrayList<String> resultList = null;

        try {

            // The response must be a JSON array whose second element lists the suggestions, e.g.
            // ["pi",["pizza","pie"]] yields ["pizza","pie"].
            JSONArray result = new JSONArray(jsonResults.toString());
            JSONArray predsJsonArray = result.getJSONArray(1);

            // Extract the suggestions from the results
            int len = predsJsonArray.length();

            resultList = new ArrayList<String>();
            
            // At most five results are kept, however many the server sends.
            for (int i = 0; i < len && i < 5; i++) {
                Log.i("Autocomplete", "Auto Complete Result:" + predsJsonArray.getString(i));
                resultList.add(predsJsonArray.getString(i));
            }

            return resultList;
        }
        catch (JSONException e) {
            // If parsing fails before the list is created, null is returned; if it fails while
            // reading entries, the entries added so far are returned.
            Log.e("Autocomplete", "Cannot process JSON results", e);
        }

        return resultList;
    }
}

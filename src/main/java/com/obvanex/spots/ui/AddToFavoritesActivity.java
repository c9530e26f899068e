/*
 * Handles a shared-text intent by accepting only http or https links, showing a progress dialog
 * and starting an asynchronous page fetch. Anything else (another action, no extras, or rejected
 * text) finishes the activity at once, after a toast for rejected text. The link and the fetched
 * title live in mUrl and mTitle, reached from outside through the static getUrl and setPageTitle
 * accessors. urlDataReady closes the dialog, reports the outcome and finishes the activity in both
 * branches.
 */
package com.obvanex.spots.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obvanex.spots.util.AsyncUtils;

import unnamed.UrlDataTask;

public class AddToFavoritesActivity extends Activity {

	private String mUrl;
	private ProgressDialog mProgress;
	private String mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String action = i.getAction();
		if (Intent.ACTION_SEND.equals(action)){
            Bundle extras = i.getExtras();
            if (extras != null) {
            	String url = extras.getString(Intent.EXTRA_TEXT);
            	// startUrlFetch returns false only for rejected text, so the activity closes right
            	// after its toast; on success it stays open until urlDataReady runs.
            	if(!startUrlFetch(url))
            		finish();
            }else
            	finish();
		}else
			finish();
	}

	private boolean startUrlFetch(String url) {
		boolean res = true;
		if(url != null && !url.isEmpty() && (url.startsWith("http://") || url.startsWith("https://"))){
			mProgress = ProgressDialog.show(this, "Adding to favorites", "Please wait...");
			mUrl = url;
			// extract title from web page by url
			AsyncUtils.executeAsyncTask(new UrlDataTask(this, null));
		}else{
			// Show error, since this is an invalid url
			Toast.makeText(this, "Sorry,  You can only add browser URLs to Spots", Toast.LENGTH_LONG).show();
			res = false;
		}
		
		return res;
	}

	// The shared link, read by the fetch
	public static String getUrl(AddToFavoritesActivity activity) {
		return activity.mUrl;
	}

	// Stores the fetched page title on the activity
	public static String setPageTitle(AddToFavoritesActivity activity, String title) {
		activity.mTitle = title;
		return title;
	}

	/**
	 * Depends on startUrlFetch having created mProgress before the fetch began; on success the
	 * toast shows the title stored through setPageTitle.
	 */
	public void urlDataReady(Boolean result) {
		mProgress.dismiss();
		if(result){
			Toast.makeText(this, "Got title " + mTitle, Toast.LENGTH_LONG).show();
			finish();
		}else{
			Toast.makeText(this, "Sorry, We could not fetch data for the given page", Toast.LENGTH_LONG).show();
			finish();
		}
	}
}

/*
 * Base for the app's preference screens. onCreate sets the layout, binds the preference manager to
 * the app's private shared-preferences file, inflates the subclass's XML from getPrefResource and
 * then calls the registerListeners hook. It also starts and stops EasyTracker with the activity,
 * and it ends the screen with RESULT_OK when Back is pressed.
 */
package com.obvanex.spots.prefs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.obvanex.spots.R;

public abstract class BaseSpotsPrefsActivity extends PreferenceActivity{
	
	public static final int REQUEST_CODE_PREFS = 9898;

	protected PreferenceManager mPreferenceManager;
	protected GoogleAnalytics mGaInstance;
	public Tracker mGaTracker;


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spots_prefs_base);
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");
		mPreferenceManager = getPreferenceManager();
		// The mode and name must be set before addPreferencesFromResource, so the inflated
		// preferences read and write the same file SpotsPrefsManager uses rather than the default
		// file.
		mPreferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
		mPreferenceManager.setSharedPreferencesName(SpotsPrefsManager.APP_SHARED_PREF_NAME);
		addPreferencesFromResource(getPrefResource());
		// This runs after inflation, so subclasses can find their preferences by key here.
		registerListeners();
	}
	
	protected abstract int getPrefResource();
	
	protected void registerListeners() {}
	
	protected String getWindowTitle(){
		return "";
	}
	
	public String getAnalyticsPageName(){
		return "";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, and the caller always sees RESULT_OK whether or not anything
		// changed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(Activity.RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	public Tracker getGATracker() {
		return mGaTracker;
	}

}

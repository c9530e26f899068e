/*
 * Settings screen that first shows a custom SpotsPreferencesInitialView and, on request,
 * cross-fades to the inflated preference list while the header moves and is retitled. Back
 * reverses this unless the screen opened straight into the list. The base onCreate inflates
 * prefs_spots and runs registerListeners before this class removes the launcher position and size
 * entries. Exit stops SpotsService, shows a progress dialog and posts serviceClosedRunnable, and
 * onServiceClosed later tears down and finishes. Logout calls SpotsService.loggedOut, and the
 * session listener registered in onCreate dismisses the dialog and restarts at FtueActivity once
 * the state becomes logged out.
 */
package com.obvanex.spots.prefs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsPreferencesInitialView;
import com.obvanex.spots.SpotsPreferencesInitialView.InitialPrefsListener;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.api.SpotsSession.SessionStateChangedListener;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;
import com.nineoldandroids.view.ViewHelper;

import unnamed.ServiceCheckRunnable;
import unnamed.ExitSpotsClickListener;
import unnamed.LauncherTutorialClickListener;
import unnamed.HideViewOnAnimationEnd;
import unnamed.HideAndSlideOutOnAnimationEnd;
import unnamed.EnableLauncherPrefListener;
import unnamed.HideLauncherPrefListener;
import unnamed.V15LauncherPositionPrefListener;
import unnamed.V15LauncherHandleSizePrefListener;
import unnamed.NumItemsPerRowPrefListener;
import unnamed.ContactClickPrefListener;
import unnamed.ContactLongPressPrefListener;
import unnamed.LogoutClickListener;

public class V15SpotsPrefsActivity extends BaseSpotsPrefsActivity implements InitialPrefsListener,
																	SessionStateChangedListener{

	/**
	 * These are the positions of preference groups within the screen, passed to
	 * getPreferenceScreen().getPreference and cast to PreferenceGroup, so they must follow the
	 * group order in prefs_spots.
	 */
	private int launcherGroupIndex = 0;
	private int accountGroupIndex = 1;
	private int logoutGroupIndex = 2;

	private SpotsPreferencesInitialView preferencesView;
	private View headerView;
	/**
	 * The dialog is shown by onExitSpots or onLogout and dismissed by onServiceClosed or
	 * onSessionStateChanged.
	 */
	private ProgressDialog progressDialog;

	public static final String EXTRA_SHOW_SETTINGS = "extraShowSettings";
	

	private boolean moreSettingsShown;
	/**
	 * onMoreSettings records the header's translation here so showInitialPrefs can animate the
	 * header back to it.
	 */
	private int headerTranslationY;
	/**
	 * This is set when the screen opens directly into the list; Back then leaves the activity
	 * instead of returning to the initial view.
	 */
	private boolean startedInSettings;
	/**
	 * Built in onCreate, posted by onExitSpots and set to null in onServiceClosed.
	 */
	private Runnable serviceClosedRunnable;


	public V15SpotsPrefsActivity(){
		moreSettingsShown = false;
		startedInSettings = false;
	}

	// Accessors used by the animation callbacks and the service check in unnamed
	public static SpotsPreferencesInitialView getPreferencesView(V15SpotsPrefsActivity activity) {
		return activity.preferencesView;
	}

	/**
	 * This returns null once onServiceClosed has cleared the field.
	 */
	public static Runnable getServiceClosedRunnable(V15SpotsPrefsActivity activity) {
		return activity.serviceClosedRunnable;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The base onCreate has already set the layout, inflated the preferences and run
		// registerListeners, so the list exists at this point and is hidden behind the initial
		// view.
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		preferencesView = new SpotsPreferencesInitialView(this);
		preferencesView.setActionsListener(this);
		root.addView(preferencesView);
		getListView().setVisibility(View.GONE);

		headerView = findViewById(R.id.header);
		((TextView)headerView.findViewById(R.id.header_text)).setText(getString(R.string.spots_settings).toUpperCase());
		// The header starts offset by the settings_hide_header_distance dimension, and
		// onMoreSettings records that offset before moving it.
		ViewHelper.setTranslationY(headerView, SpotsApp.getIntValue(R.dimen.settings_hide_header_distance));

		// This runs after registerListeners, so the position and size preferences get their
		// listeners and summaries before they are taken off the screen.
		removeLauncherPrefs();

		SpotsSession.addStateChangedListener(this);

		serviceClosedRunnable = new ServiceCheckRunnable(this);
		// A logged-out user or the EXTRA_SHOW_SETTINGS extra skips the initial view, and
		// startedInSettings then keeps Back from returning to it.
		if(getIntent().getBooleanExtra(EXTRA_SHOW_SETTINGS, false) || SpotsSession.isLoggedOut()){
			onMoreSettings();
			startedInSettings = true;
		}
	}

	@SuppressWarnings("deprecation")
	private void removeLauncherPrefs() {
		// Each preference is found by key through the preference manager and then removed from the
		// group at launcherGroupIndex.
		Preference launcherPositionPref = mPreferenceManager.findPreference(SpotsPrefsManager.PREF_LAUNCHER_POSITION);
		((PreferenceGroup)getPreferenceScreen().getPreference(launcherGroupIndex)).removePreference(launcherPositionPref);

		Preference launcherHandleSizePref = mPreferenceManager.findPreference(SpotsPrefsManager.PREF_LAUNCHER_HANDLE_SIZE);
		((PreferenceGroup)getPreferenceScreen().getPreference(launcherGroupIndex)).removePreference(launcherHandleSizePref);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	protected int getPrefResource() {
		return R.layout.prefs_spots;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void registerListeners(){
		// This key, like the logout, exit and tutorial keys below, must exist in prefs_spots,
		// because the lookup result is used without a null check.
		CheckBoxPreference enableLauncherPref = (CheckBoxPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_ENABLE_LAUNCHER);
		enableLauncherPref.setOnPreferenceChangeListener(new EnableLauncherPrefListener(this));
		boolean onStartValue = enableLauncherPref.isChecked();
		toggleLauncherPrefs(onStartValue);

		CheckBoxPreference handlePref = (CheckBoxPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_HIDE_LAUNCHER_HANDLE);
		if(handlePref != null){
			handlePref.setOnPreferenceChangeListener(new HideLauncherPrefListener(this));
		}

		ListPreference handleLocationPrefs = (ListPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_LAUNCHER_POSITION);
		if(handleLocationPrefs != null){
			handleLocationPrefs.setOnPreferenceChangeListener(new V15LauncherPositionPrefListener(this, handleLocationPrefs));
			// The summary shows the label of the stored choice, and the listener also receives the
			// preference itself.
			handleLocationPrefs.setSummary(handleLocationPrefs.getEntry());
		}

		ListPreference handleWidthPrefs = (ListPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_LAUNCHER_HANDLE_SIZE);
		if(handleWidthPrefs != null){
			handleWidthPrefs.setOnPreferenceChangeListener(new V15LauncherHandleSizePrefListener(this, handleWidthPrefs));
			handleWidthPrefs.setSummary(handleWidthPrefs.getEntry());
		}

		ListPreference numItemsPerRowPrefs = (ListPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_ITEMS_PER_ROW);
		if(numItemsPerRowPrefs != null){
			numItemsPerRowPrefs.setOnPreferenceChangeListener(new NumItemsPerRowPrefListener(this, numItemsPerRowPrefs));
			numItemsPerRowPrefs.setSummary(numItemsPerRowPrefs.getEntry());
		}

		ListPreference clickContactPrefs = (ListPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_CLICK_A_CONTACT);
		if(clickContactPrefs != null){
			clickContactPrefs.setOnPreferenceChangeListener(new ContactClickPrefListener(this, clickContactPrefs));
			clickContactPrefs.setSummary(clickContactPrefs.getEntry());
		}

		ListPreference longPressPrefs = (ListPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_LONG_PRESS_A_CONTACT);
		if(longPressPrefs != null){
			longPressPrefs.setOnPreferenceChangeListener(new ContactLongPressPrefListener(this, longPressPrefs));
			longPressPrefs.setSummary(longPressPrefs.getEntry());
		}
		
		// The logout option is only shown when the user is logged in.
		Preference logoutPref = mPreferenceManager.findPreference(SpotsPrefsManager.PREF_LOGOUT);
		// Removal targets the group at logoutGroupIndex, so that index must point at the group
		// that holds the logout entry.
		if(SpotsSession.isLoggedOut()){
			((PreferenceGroup)getPreferenceScreen().getPreference(logoutGroupIndex)).removePreference(logoutPref);
		}else{
			logoutPref.setOnPreferenceClickListener(new LogoutClickListener(this));
		}

		Preference exitPref = mPreferenceManager.findPreference(SpotsPrefsManager.PREF_EXIT);
		exitPref.setOnPreferenceClickListener(new ExitSpotsClickListener(this));

		Preference showFtue = mPreferenceManager.findPreference(SpotsPrefsManager.PREF_SHOW_LAUNCHER_TUTORIAL);
		showFtue.setOnPreferenceClickListener(new LauncherTutorialClickListener(this));
	}

    public void onShowLauncherTutorial() {
        // The "Settings" argument matches the category that this screen's analytics events use.
        SpotsLauncherWindow.showFTUE(500, false, "Settings");

    }

    public void onExitSpots() {
        // The service is stopped first and serviceClosedRunnable is posted with a delay of 500;
        // the dialog shown here stays up until onServiceClosed dismisses it.
        stopService(new Intent(this, SpotsService.class));
        String title = getString(R.string.spots_settings);
        String message = getString(R.string.spots_closing_prompt);
        progressDialog = ProgressDialog.show(V15SpotsPrefsActivity.this, title, message);
        SpotsApp.postDelayed(serviceClosedRunnable, 500);
        AnalyticsUtil.trackEvent(mGaTracker, "Settings", "Exit");
    }

    public void onLogout() {
        // After loggedOut returns, the dialog is shown only if the session still reports a login,
        // and onSessionStateChanged dismisses it when logout completes.
        SpotsService.loggedOut(true);
        String title = getString(R.string.spots_settings);
        String message = getString(R.string.logging_out);

		if (!SpotsSession.isLoggedOut()) {
			progressDialog = ProgressDialog.show(V15SpotsPrefsActivity.this,title, message);
		}
        AnalyticsUtil.trackEvent(mGaTracker, "Settings", "Logout");
    }

	@SuppressWarnings("deprecation")
	public void toggleLauncherPrefs(Boolean enable){
		ListPreference locationPref = (ListPreference) getPreferenceScreen().findPreference(SpotsPrefsManager.PREF_LAUNCHER_POSITION);

		ListPreference widthPref = (ListPreference) getPreferenceScreen().findPreference(SpotsPrefsManager.PREF_LAUNCHER_HANDLE_SIZE);
	}

	@Override
	public void onMoreSettings() {
		moreSettingsShown = true;
		View listview = getListView();
		// The list is made visible and its horizontal offset is reset before the cross-fade, so it
		// fades in at its normal place.
		listview.setVisibility(View.VISIBLE);
		ViewHelper.setTranslationX(listview, 0);
		// This saves the header offset set in onCreate so showInitialPrefs can restore it.
		headerTranslationY = (int) ViewHelper.getTranslationY(headerView);
		SpotAnimationUtils.animateToY(headerView, 20, 200, null);
		((TextView)headerView.findViewById(R.id.header_text)).setText(getString(R.string.preferences).toUpperCase());
		// HideViewOnAnimationEnd receives this activity when the fade from the initial view to the
		// list ends.
		SpotAnimationUtils.fadeReplaceViews(preferencesView, listview, 500, true, new HideViewOnAnimationEnd(this));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				// Only Back on ACTION_DOWN is handled here. Every other case falls through to
				// super, which reaches the base onKeyDown and finishes with RESULT_OK.
				if(moreSettingsShown && !startedInSettings){
					showInitialPrefs();
					moreSettingsShown = false;
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void showInitialPrefs() {
		// Both views are visible during the reverse cross-fade, and HideAndSlideOutOnAnimationEnd
		// receives the list to act on when the fade ends.
		preferencesView.setVisibility(View.VISIBLE);
		View listview = getListView();
		listview.setVisibility(View.VISIBLE);
		((TextView)headerView.findViewById(R.id.header_text)).setText(getString(R.string.spots_settings).toUpperCase());
		SpotAnimationUtils.animateToY(headerView, headerTranslationY, 200, null);
		SpotAnimationUtils.fadeReplaceViews(listview, preferencesView, 500, true, new HideAndSlideOutOnAnimationEnd(this, listview));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SpotsSession.removeStateChangedListener(this);
		if(preferencesView != null){
			preferencesView.destroy();
		}
	}

	@Override
	public void onSessionStateChanged(int oldState, int newState) {
		// Only the move into logged-out is acted on. The dialog from onLogout, if any, is
		// dismissed, and FtueActivity starts in a new task with CLEAR_TOP before this screen
		// finishes.
		if(newState == SpotsSession.SESSION_STATE_LOGGED_OUT){
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(this, FtueActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	                Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean dispatchSessionStateChangedOnUIThread() {
		// This answers true to the session's query about UI-thread dispatch, and
		// onSessionStateChanged dismisses a dialog and starts an activity.
		return true;
	}

	public void onServiceClosed() {
		// This relies on onExitSpots having shown progressDialog. The closed flag is saved before
		// the activity finishes, and SpotsDB is closed last, after finish has been requested.
		FtueActivity.close();
		progressDialog.dismiss();
		String message = getString(R.string.spots_now_closed);
		Toast.makeText(V15SpotsPrefsActivity.this, message, Toast.LENGTH_LONG)
				.show();
		SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_APP_WAS_CLOSED, true);
		SpotsApp.enableExternalReceivers(false);
		serviceClosedRunnable = null;
		finish();
		SpotsDB.close();
	}

}

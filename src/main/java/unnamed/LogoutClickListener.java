/*
 * Passes a click on the logout setting to the activity's onLogout handler.
 */
package unnamed;

import android.preference.Preference;

import com.obvanex.spots.prefs.V15SpotsPrefsActivity;

public class LogoutClickListener implements Preference.OnPreferenceClickListener {
	
	final V15SpotsPrefsActivity activity;
	
	
	public LogoutClickListener(V15SpotsPrefsActivity a) {
		activity = a;
	}

	/**
	 * Returning true reports the click as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference pref) {
		activity.onLogout();
		return true;
	}
}

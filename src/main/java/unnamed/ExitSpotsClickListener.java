/*
 * Hands a click on the exit setting to the activity's onExitSpots handler.
 */
package unnamed;

import android.preference.Preference;

import com.obvanex.spots.prefs.V15SpotsPrefsActivity;

public class ExitSpotsClickListener implements Preference.OnPreferenceClickListener {
	
	final V15SpotsPrefsActivity activity;
	
	
	public ExitSpotsClickListener(V15SpotsPrefsActivity a) {
		activity = a;
	}

	/**
	 * Returning true marks the click as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference pref) {
		activity.onExitSpots();
		return true;
	}
}

/*
 * Passes the launcher handle's hide switch to the launcher window for the launcher-side settings
 * screen.
 */
package unnamed;

import android.preference.Preference;

import com.obvanex.spots.prefs.LauncherSpotsPrefsActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class LauncherHandlePrefListener implements Preference.OnPreferenceChangeListener {
	
	final LauncherSpotsPrefsActivity activity;
	
	
	public LauncherHandlePrefListener(LauncherSpotsPrefsActivity a) {
		activity = a;
	}

	/**
	 * The value is cast to Boolean. Unlike the V15 variant, no analytics event is sent.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object hide) {
		SpotsLauncherWindow.hideHandle((Boolean) hide);
		return true;
	}
}

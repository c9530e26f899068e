/*
 * Applies a new launcher position from a list preference and shows the matching entry's label as
 * the summary.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.obvanex.spots.prefs.LauncherSpotsPrefsActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class LauncherPositionPrefListener implements Preference.OnPreferenceChangeListener {
	
	final LauncherSpotsPrefsActivity activity;
	final ListPreference preference;
	
	
	public LauncherPositionPrefListener(LauncherSpotsPrefsActivity a, ListPreference p) {
		activity = a;
		preference = p;
	}

	/**
	 * The parsed position is both the value for setLauncherPosition and the entries index. For
	 * example, "0" sets position 0 and shows entries[0]. The window changes before the summary
	 * lookup can throw.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {

		int position = Integer.parseInt((String) newValue);
		SpotsLauncherWindow.setLauncherPosition(position);
		preference.setSummary(preference.getEntries()[position]);
		return true;
	}
}

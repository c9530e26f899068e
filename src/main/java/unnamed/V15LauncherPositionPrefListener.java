/*
 * Applies a new launcher position from a list preference on the V15 settings screen and shows the
 * chosen entry's label as the summary.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.obvanex.spots.prefs.V15SpotsPrefsActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class V15LauncherPositionPrefListener implements Preference.OnPreferenceChangeListener {
	
	final V15SpotsPrefsActivity activity;
	final ListPreference preference;
	
	
	public V15LauncherPositionPrefListener(V15SpotsPrefsActivity a, ListPreference p) {
		activity = a;
		preference = p;
	}

	/**
	 * The parsed position drives setLauncherPosition and selects the summary label. For example,
	 * "1" sets position 1 and shows entries[1]. A non-numeric value throws before the window is
	 * touched.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {

		int position = Integer.parseInt((String) newValue);
		SpotsLauncherWindow.setLauncherPosition(position);
		preference.setSummary(preference.getEntries()[position]);
		return true;
	}
}

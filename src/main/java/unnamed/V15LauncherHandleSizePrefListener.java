/*
 * Applies a new launcher handle size from a list preference on the V15 settings screen and shows
 * the chosen entry's label as the summary.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.obvanex.spots.prefs.V15SpotsPrefsActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class V15LauncherHandleSizePrefListener implements Preference.OnPreferenceChangeListener {
	
	final V15SpotsPrefsActivity activity;
	final ListPreference preference;
	
	
	public V15LauncherHandleSizePrefListener(V15SpotsPrefsActivity a, ListPreference p) {
		activity = a;
		preference = p;
	}

	/**
	 * The parsed size indexes the entries. For example, "2" sets size 2 and shows entries[2].
	 * setHandleSize runs before the lookup, so an out-of-range index still changes the window
	 * before throwing.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {

		int size = Integer.parseInt((String) newValue);
		SpotsLauncherWindow.setHandleSize(size);
		preference.setSummary(preference.getEntries()[size]);
		return true;
	}
}

/*
 * Applies a new launcher handle size from a list preference and shows the chosen entry's label as
 * the summary.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.obvanex.spots.prefs.LauncherSpotsPrefsActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class LauncherHandleSizePrefListener implements Preference.OnPreferenceChangeListener {
	
	final ListPreference preference;
	final LauncherSpotsPrefsActivity activity;
	
	
	public LauncherHandleSizePrefListener(LauncherSpotsPrefsActivity a, ListPreference p) {
		preference = p;
		activity = a;
	}

	/**
	 * The size string doubles as an index into the entries. For example, "1" sets handle size 1
	 * and shows entries[1]. The window is updated before the summary, so an out-of-range index
	 * still reaches setHandleSize before the array access throws.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {

		int size = Integer.parseInt((String) newValue);
		SpotsLauncherWindow.setHandleSize(size);
		preference.setSummary(preference.getEntries()[size]);
		return true;
	}
}

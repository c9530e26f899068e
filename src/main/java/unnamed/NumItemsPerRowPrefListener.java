/*
 * Applies a new items-per-row count to the launcher window and shows the count itself as the
 * summary.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.obvanex.spots.prefs.V15SpotsPrefsActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class NumItemsPerRowPrefListener implements Preference.OnPreferenceChangeListener {
	
	final V15SpotsPrefsActivity activity;
	final ListPreference preference;
	
	
	public NumItemsPerRowPrefListener(V15SpotsPrefsActivity a, ListPreference p) {
		activity = a;
		preference = p;
	}

	/**
	 * Unlike the other list listeners, the summary is the raw string rather than an entry label.
	 * So "4" shows "4", and no index range applies. A non-numeric value throws before the summary
	 * changes.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {

		String num = (String) newValue;
		SpotsLauncherWindow.setNumItemsPerRow(Integer.parseInt(num));
		preference.setSummary(num);
		return true;
	}
}

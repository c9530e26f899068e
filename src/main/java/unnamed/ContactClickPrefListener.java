/*
 * Shows the chosen contact-click action as the list preference's summary and reports the choice to
 * analytics through the activity's tracker.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.prefs.V15SpotsPrefsActivity;

public class ContactClickPrefListener implements Preference.OnPreferenceChangeListener {
	
	final V15SpotsPrefsActivity activity;
	final ListPreference preference;
	
	
	public ContactClickPrefListener(V15SpotsPrefsActivity a, ListPreference p) {
		activity = a;
		preference = p;
	}

	/**
	 * newValue must be a decimal string that indexes the entries array. For example, "2" shows
	 * entries[2] and sends "2" as the event label. Returning true lets the preference keep the new
	 * value.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {

		int action = Integer.parseInt((String) newValue);
		preference.setSummary(preference.getEntries()[action]);
			
		AnalyticsUtil.trackEvent(activity.mGaTracker, "Settings", "On click contact", String.valueOf(action));
		return true;
	}
}

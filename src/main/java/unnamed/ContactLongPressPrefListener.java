/*
 * Mirrors the contact-click listener for the long-press setting. The selected index picks the
 * summary label and is also sent as the analytics event label.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.prefs.V15SpotsPrefsActivity;

public class ContactLongPressPrefListener implements Preference.OnPreferenceChangeListener {
	
	final V15SpotsPrefsActivity activity;
	final ListPreference preference;
	
	
	public ContactLongPressPrefListener(V15SpotsPrefsActivity a, ListPreference p) {
		activity = a;
		preference = p;
	}

	/**
	 * A non-numeric value throws NumberFormatException, and an index past the entries throws
	 * ArrayIndexOutOfBoundsException. Either one happens before the summary changes or the event
	 * is tracked.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {

		int action = Integer.parseInt((String) newValue);
		preference.setSummary(preference.getEntries()[action]);
			
		AnalyticsUtil.trackEvent(activity.mGaTracker, "Settings", "On long press contact", String.valueOf(action));
		return true;
	}
}

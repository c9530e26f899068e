/*
 * Applies the hide-launcher-handle switch to the launcher window and records the new value in
 * analytics.
 */
package unnamed;

import android.preference.Preference;

import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.prefs.V15SpotsPrefsActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class HideLauncherPrefListener implements Preference.OnPreferenceChangeListener {
	
	final V15SpotsPrefsActivity activity;
	
	
	public HideLauncherPrefListener(V15SpotsPrefsActivity a) {
		activity = a;
	}

	/**
	 * newValue must be a Boolean or the cast throws. The raw value is stringified for the event
	 * label, so the label is "true" or "false".
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		SpotsLauncherWindow.hideHandle((Boolean) newValue);
			
		AnalyticsUtil.trackEvent(activity.mGaTracker, "Settings", "Hide launcher", String.valueOf(newValue));
		return true;
	}
}

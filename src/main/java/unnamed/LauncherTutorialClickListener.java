/*
 * Opens the launcher tutorial when its setting is clicked and records that in analytics.
 */
package unnamed;

import android.preference.Preference;

import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.prefs.V15SpotsPrefsActivity;

public class LauncherTutorialClickListener implements Preference.OnPreferenceClickListener {
	
	final V15SpotsPrefsActivity activity;
	
	
	public LauncherTutorialClickListener(V15SpotsPrefsActivity a) {
		activity = a;
	}

	/**
	 * The tutorial is started first and the event tracked second. The event carries no label,
	 * unlike the change listeners.
	 */
	@Override
	public boolean onPreferenceClick(Preference pref) {
		activity.onShowLauncherTutorial();
		AnalyticsUtil.trackEvent(activity.mGaTracker, "Settings", "Open tutorial");
		return true;
	}
}

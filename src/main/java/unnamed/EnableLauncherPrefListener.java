/*
 * Reacts to the launcher on/off switch by updating the dependent settings in the activity,
 * switching the launcher window and recording the new state in analytics.
 */
package unnamed;

import android.preference.Preference;

import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.prefs.V15SpotsPrefsActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

public class EnableLauncherPrefListener implements Preference.OnPreferenceChangeListener {
	
	final V15SpotsPrefsActivity activity;
	
	
	public EnableLauncherPrefListener(V15SpotsPrefsActivity a) {
		activity = a;
	}

	/**
	 * newValue is cast to Boolean, so the preference must deliver a Boolean. The activity's
	 * preferences are toggled before SpotsLauncherWindow.enableLauncher runs, and tracking comes
	 * last.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		Boolean enabled = (Boolean) newValue;
		activity.toggleLauncherPrefs(enabled);
		SpotsLauncherWindow.enableLauncher(enabled);

		AnalyticsUtil.trackEvent(activity.mGaTracker, "Settings", "Enable launcher", String.valueOf(enabled));
		return true;
	}
}

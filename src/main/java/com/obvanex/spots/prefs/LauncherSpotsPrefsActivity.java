/*
 * Preference screen that inflates prefs_spots and attaches change listeners to the hide-handle
 * checkbox and to the launcher position and handle size lists; the base onCreate calls
 * registerListeners once the XML is inflated.
 */
package com.obvanex.spots.prefs;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.obvanex.spots.R;

import unnamed.LauncherHandlePrefListener;
import unnamed.LauncherPositionPrefListener;
import unnamed.LauncherHandleSizePrefListener;

public class LauncherSpotsPrefsActivity extends BaseSpotsPrefsActivity {

	@Override
	protected int getPrefResource() {
		return R.layout.prefs_spots;
	}
	
	@Override
	public void registerListeners(){
		CheckBoxPreference showHandlePrefs = (CheckBoxPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_HIDE_LAUNCHER_HANDLE);
		// Each lookup is null-checked, so a key missing from the resource is skipped, while a key
		// bound to a different preference type fails on the cast.
		if(showHandlePrefs != null){
			showHandlePrefs.setOnPreferenceChangeListener(new LauncherHandlePrefListener(this));
		}
		
		ListPreference handleLocationPrefs = (ListPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_LAUNCHER_POSITION);
		if(handleLocationPrefs != null){
			handleLocationPrefs.setOnPreferenceChangeListener(new LauncherPositionPrefListener(this, handleLocationPrefs));
			// This seeds the summary with the label of the stored choice, and the listener also
			// receives the preference itself.
			handleLocationPrefs.setSummary(handleLocationPrefs.getEntry());
		}
		
		ListPreference handleWidthPrefs = (ListPreference) mPreferenceManager.findPreference(SpotsPrefsManager.PREF_LAUNCHER_HANDLE_SIZE);
		if(handleWidthPrefs != null){
			handleWidthPrefs.setOnPreferenceChangeListener(new LauncherHandleSizePrefListener(this, handleWidthPrefs));
			handleWidthPrefs.setSummary(handleWidthPrefs.getEntry());
		}
	}

}

package com.obvanex.spots.prefs;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import unnamed.LauncherHandlePrefListener;
import unnamed.LauncherPositionPrefListener;
import unnamed.LauncherHandleSizePrefListener;

public class LauncherSpotsPrefsActivity extends BaseSpotsPrefsActivity {

	@Override
	protected int getPrefResource() {
		return 2130903087;
	}
	
	@Override
	public void registerListeners(){
		CheckBoxPreference showHandlePrefs = (CheckBoxPreference) mPreferenceManager.findPreference("show_handle");
		if(showHandlePrefs != null){
			showHandlePrefs.setOnPreferenceChangeListener(new LauncherHandlePrefListener(this));
		}
		
		ListPreference handleLocationPrefs = (ListPreference) mPreferenceManager.findPreference("handle_location");
		if(handleLocationPrefs != null){
			handleLocationPrefs.setOnPreferenceChangeListener(new LauncherPositionPrefListener(this, handleLocationPrefs));
			handleLocationPrefs.setSummary(handleLocationPrefs.getEntry());
		}
		
		ListPreference handleWidthPrefs = (ListPreference) mPreferenceManager.findPreference("handle_width");
		if(handleWidthPrefs != null){
			handleWidthPrefs.setOnPreferenceChangeListener(new LauncherHandleSizePrefListener(this, handleWidthPrefs));
			handleWidthPrefs.setSummary(handleWidthPrefs.getEntry());
		}
	}

}

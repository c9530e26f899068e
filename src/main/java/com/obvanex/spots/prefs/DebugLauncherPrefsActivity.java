/*
 * Preference screen that inflates the shared prefs_spots resource and adds no listeners, since it
 * keeps the empty base hook.
 */
package com.obvanex.spots.prefs;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.obvanex.spots.R;

public class DebugLauncherPrefsActivity extends BaseSpotsPrefsActivity{

	protected PreferenceManager mPreferenceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getPrefResource() {
		return R.layout.prefs_spots;
	}


}

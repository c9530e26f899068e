/*
 * Click listener that calls the preferences view's openMoreSettings, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.SpotsPreferencesInitialView;

public class MoreSettingsClickListener implements View.OnClickListener {
	final SpotsPreferencesInitialView view;

	public MoreSettingsClickListener(SpotsPreferencesInitialView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.openMoreSettings();
	}
}

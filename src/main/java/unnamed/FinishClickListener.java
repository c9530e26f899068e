/*
 * Click listener that finishes the activity that owns the preferences view, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.SpotsPreferencesInitialView;

public class FinishClickListener implements View.OnClickListener {
	final SpotsPreferencesInitialView view;

	public FinishClickListener(SpotsPreferencesInitialView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.activity.finish();
	}
}

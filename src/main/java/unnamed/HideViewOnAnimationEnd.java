/*
 * Hides the activity's preferences view once an animation ends.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.prefs.V15SpotsPrefsActivity;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;

public class HideViewOnAnimationEnd implements SpotAnimationUtils.OnAnimationEndListener {
	
	final V15SpotsPrefsActivity activity;

	public HideViewOnAnimationEnd(V15SpotsPrefsActivity a) {
		activity = a;
	}

	/**
	 * The view comes from the static accessor on the activity. It is looked up at the moment the
	 * animation ends, not when the listener is built.
	 */
	@Override
	public void onAnimationEnd() {
		V15SpotsPrefsActivity.getPreferencesView(activity).setVisibility(View.GONE);
	}
	
	
}

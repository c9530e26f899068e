/*
 * Runs when an animation finishes: it removes the given view from layout and shifts it
 * horizontally out of place.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.prefs.V15SpotsPrefsActivity;
import com.obvanex.spots.ui.utils.SpotAnimationUtils;
import com.nineoldandroids.view.ViewHelper;

public class HideAndSlideOutOnAnimationEnd implements SpotAnimationUtils.OnAnimationEndListener {
	
	final V15SpotsPrefsActivity activity;
	final View view;

	public HideAndSlideOutOnAnimationEnd(V15SpotsPrefsActivity a, View v) {
		activity = a;
		view = v;
	}

	/**
	 * GONE removes the view from layout. The view is then moved 2000 pixels left through
	 * NineOldAndroids' ViewHelper, so the translation also applies on Android versions that lack
	 * View.setTranslationX.
	 */
	@Override
	public void onAnimationEnd() {
		view.setVisibility(View.GONE);
		ViewHelper.setTranslationX(view, -2000.0F);
	}
	
}

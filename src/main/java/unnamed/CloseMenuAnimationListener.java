/*
 * Runs when the menu's closing animation ends, so the popup stays attached to mParent while the
 * animation plays.
 */
package unnamed;

import com.obvanex.spots.ui.utils.CustomActionsMenu;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

/**
 * Removes the faded-out popup from its parent.
 */
public class CloseMenuAnimationListener implements OnAnimationEndListener {
	final CustomActionsMenu menu;

	public CloseMenuAnimationListener(CustomActionsMenu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd() {
		// Detaching only now keeps the popup in the hierarchy for the whole animation.
		menu.mParent.removeView(menu.mPopupWindow);
	}
}

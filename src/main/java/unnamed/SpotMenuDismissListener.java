/*
 * Click handler that calls close on the menu directly, where MenuDismissClickListener goes through
 * the launcher window.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.utils.OverlaySpotActionsMenu;

/**
 * A tap on the popup around the spot and its actions closes the menu.
 */
public class SpotMenuDismissListener implements View.OnClickListener {
	final OverlaySpotActionsMenu menu;

	public SpotMenuDismissListener(OverlaySpotActionsMenu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.close();
	}
}

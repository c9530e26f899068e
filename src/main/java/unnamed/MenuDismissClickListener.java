/*
 * Click handler on the popup background; the cast needs the menu's callback to be a
 * LauncherActionMenuCallback, and any other callback throws ClassCastException on the click.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.utils.OverlayActionsMenu;

/**
 * A tap on the popup outside its list closes the menu, through the launcher window so that it no
 * longer counts the menu as open.
 */
public class MenuDismissClickListener implements View.OnClickListener {
	final OverlayActionsMenu menu;

	public MenuDismissClickListener(OverlayActionsMenu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		((LauncherActionMenuCallback) menu.callback).window.closeActionsMenu();
	}
}

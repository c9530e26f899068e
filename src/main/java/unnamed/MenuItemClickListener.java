/*
 * AdapterView listener that passes only the position to OverlayActionsMenu.onItemClicked; the row
 * view and id are dropped, so the menu maps positions to actions.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.obvanex.spots.ui.utils.OverlayActionsMenu;

/**
 * Passes the clicked row's position to the menu.
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final OverlayActionsMenu menu;

	public MenuItemClickListener(OverlayActionsMenu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		menu.onItemClicked(position);
	}
}

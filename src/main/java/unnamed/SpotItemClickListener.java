/*
 * Bouncer listener for OverlaySpotActionsMenu's items; each item view's tag must be a MenuAction,
 * whose position goes to the static onItemClicked.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.ImageViewBouncer.ImageViewBouncerListener;
import com.obvanex.spots.ui.utils.MenuAction;
import com.obvanex.spots.ui.utils.OverlaySpotActionsMenu;

/**
 * A bounce on a menu item reports the position of the MenuAction in its tag; long presses are
 * ignored.
 */
public class SpotItemClickListener implements ImageViewBouncerListener {
	final OverlaySpotActionsMenu menu;

	public SpotItemClickListener(OverlaySpotActionsMenu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void onBounce(View v) {
		// A view with no MenuAction tag throws: a null tag gives NullPointerException, and another
		// type gives ClassCastException.
		OverlaySpotActionsMenu.onItemClicked(menu, ((MenuAction) v.getTag()).position);
	}

	@Override
	public void onLongPress(View v) {
	}
}

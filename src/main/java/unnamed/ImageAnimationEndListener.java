/*
 * Animation-end listener that calls its item holder's onImageLoaded once the animation finishes.
 */
package unnamed;

import com.obvanex.spots.SimpleItemHolder;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

public class ImageAnimationEndListener implements OnAnimationEndListener {
	final SimpleItemHolder holder;

	public ImageAnimationEndListener(SimpleItemHolder holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void onAnimationEnd() {
		holder.onImageLoaded();
	}
}

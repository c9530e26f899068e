package unnamed;

import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Animator listener that only passes the end of the animation on. A cancelled animator ends too,
 * so the callback runs for it as well.
 */
public class AnimationEndAdapter extends AnimatorListenerAdapter {
	final OnAnimationEndListener callback;

	public AnimationEndAdapter(OnAnimationEndListener callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		callback.onAnimationEnd();
	}
}

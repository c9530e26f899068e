/*
 * When the hint animation ends, clears mAnimatingHint and then notifies the events listener.
 * Unlike the other fragment callbacks, this one does not check eventsListener for null, so it must
 * be set.
 */
package unnamed;

import com.obvanex.spots.ui.CustomLauncherFragmentEx;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

public class HintAnimationListener implements OnAnimationEndListener {

    final CustomLauncherFragmentEx fragment;

    public HintAnimationListener(CustomLauncherFragmentEx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd() {
        this.fragment.mAnimatingHint = false;
        this.fragment.eventsListener.onHintAnimationComplete();
    }

}

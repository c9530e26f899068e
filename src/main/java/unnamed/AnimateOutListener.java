/*
 * Runs when the fragment's outward animation ends. It clears the mAnimatingOutside flag and resets
 * the fragment's layout. Only then does it tell the events listener, if one is set, that animating
 * out is complete.
 */
package unnamed;

import com.obvanex.spots.ui.CustomLauncherFragmentEx;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

public class AnimateOutListener implements OnAnimationEndListener {

    final CustomLauncherFragmentEx fragment;

    public AnimateOutListener(CustomLauncherFragmentEx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd() {
        this.fragment.mAnimatingOutside = false;
        CustomLauncherFragmentEx.resetLayout(fragment);
        if (this.fragment.eventsListener != null) {
            this.fragment.eventsListener.onAnimateOutComplete();
        }
    }

}

/*
 * Animation-end listener that does nothing; it can be passed where a listener is required but no
 * follow-up action should run after the animation.
 */
package unnamed;

import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

public class NoOpAnimationEndListener implements OnAnimationEndListener {

    final FtueActivity activity;

    public NoOpAnimationEndListener(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
    }

}

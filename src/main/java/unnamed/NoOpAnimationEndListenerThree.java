package unnamed;

import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

/**
 * End-of-animation callback with an empty body; no state changes when it fires.
 */
public class NoOpAnimationEndListenerThree implements OnAnimationEndListener {

    final FtueActivity activity;

    public NoOpAnimationEndListenerThree(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
    }

}

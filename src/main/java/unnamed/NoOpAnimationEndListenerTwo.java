package unnamed;

import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

/**
 * Another end-of-animation callback that deliberately performs no action at all.
 */
public class NoOpAnimationEndListenerTwo implements OnAnimationEndListener {

    final FtueActivity activity;

    public NoOpAnimationEndListenerTwo(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
    }

}

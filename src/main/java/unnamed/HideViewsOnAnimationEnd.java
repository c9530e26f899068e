/*
 * After an animation ends, hides the main pager and the page indicator, both with GONE. The
 * indicator is set when the carousel page is built, so it may still be null and is checked first.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

public class HideViewsOnAnimationEnd implements OnAnimationEndListener {

    final FtueActivity activity;

    public HideViewsOnAnimationEnd(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
        if (FtueActivity.getPageIndicator(this.activity) != null) {
            FtueActivity.getPageIndicator(this.activity).setVisibility(View.GONE);
        }
        FtueActivity.getMainPager(this.activity).setVisibility(View.GONE);
    }

}

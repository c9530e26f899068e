/*
 * After an animation ends, makes the activity's favorites list visible, so the list appears only
 * once the preceding animation is done rather than during it.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

public class ShowViewOnAnimationEnd implements OnAnimationEndListener {

    final FtueActivity activity;

    public ShowViewOnAnimationEnd(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
        FtueActivity.getFavoritesList(this.activity).setVisibility(View.VISIBLE);
    }

}

/*
 * Finishes a title change. It sets the new title text, shows the title fully and hides the
 * subtitle, then clears the title-animating flag. Last, it starts the animation for the chosen tab
 * and stops the other two.
 */
package unnamed;

import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;
import com.nineoldandroids.view.ViewHelper;

public class TitleAnimationEndListener implements OnAnimationEndListener {

    final FtueActivity activity;
    final int titleResId;
    final int tabIndex;

    public TitleAnimationEndListener(FtueActivity activity, int titleResId, int tabIndex) {
        this.activity = activity;
        this.titleResId = titleResId;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onAnimationEnd() {
        FtueActivity.getTitleView(this.activity).setText(titleResId);
        ViewHelper.setAlpha(FtueActivity.getTitleView(this.activity), 1);
        ViewHelper.setAlpha(FtueActivity.getSubtitleView(this.activity), 0);
        // Clearing the flag lets PageTrackingListener resume fading the title with the scroll
        // offset.
        FtueActivity.setTitleAnimating(this.activity, false);

        // Tabs 0, 1 and 2 map to favorites, phone and messages; any other index, such as 3, turns
        // all three off.
        if (tabIndex == 0) {
            activity.animateFavorites(true);
            activity.animatePhone(false);
            activity.animateMessages(false);
        } else if (tabIndex == 1) {
            activity.animateFavorites(false);
            activity.animatePhone(true);
            activity.animateMessages(false);
        } else if (tabIndex == 2) {
            activity.animateMessages(true);
            activity.animatePhone(false);
            activity.animateFavorites(false);
        } else {
            activity.animateFavorites(false);
            activity.animateMessages(false);
            activity.animatePhone(false);
        }
    }

}

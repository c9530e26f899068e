/*
 * Runnable that calls animateFavorites(true) on the activity, so that animation can be posted or
 * delayed as a task.
 */
package unnamed;

import com.obvanex.spots.tutorial.FtueActivity;

public class FavoritesAnimationRunnable implements Runnable {

    final FtueActivity activity;

    public FavoritesAnimationRunnable(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animateFavorites(true);
    }

}

/*
 * Hides the activity's main_container view with GONE when run, so it stops taking layout space as
 * well as being hidden.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.R;
import com.obvanex.spots.tutorial.FtueActivity;

public class HideViewRunnable implements Runnable {

    final FtueActivity activity;

    public HideViewRunnable(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.main_container).setVisibility(View.GONE);
    }

}

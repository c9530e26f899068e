/*
 * On click, sets the activity's mCloseButtonClicked flag and then finishes it, so the flag is
 * already true while the activity is finishing.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.tutorial.FtueActivity;

public class CloseButtonClickListener implements View.OnClickListener {

    final FtueActivity activity;

    public CloseButtonClickListener(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mCloseButtonClicked = true;
        activity.finish();
    }

}

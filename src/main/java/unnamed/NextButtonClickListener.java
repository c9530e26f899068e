/*
 * Click listener that forwards every click to the activity's onNext method, leaving all
 * page-advance logic to the activity.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.tutorial.FtueActivity;

public class NextButtonClickListener implements View.OnClickListener {

    final FtueActivity activity;

    public NextButtonClickListener(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onNext();
    }

}

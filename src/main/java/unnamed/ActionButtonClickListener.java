/*
 * Click listener whose only job is to pass the activity it was built with to
 * FtueActivity.openSettingsOf on every click.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.tutorial.FtueActivity;

public class ActionButtonClickListener implements View.OnClickListener {

    final FtueActivity activity;

    public ActionButtonClickListener(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FtueActivity.openSettingsOf(this.activity);
    }

}

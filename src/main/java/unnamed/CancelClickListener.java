/*
 * On click, sets the dialog activity's result to RESULT_NO and then finishes it; the result is set
 * first so it is the one delivered when the activity closes.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.ConfirmationDialogActivity;

public class CancelClickListener implements View.OnClickListener {

    final ConfirmationDialogActivity activity;

    public CancelClickListener(ConfirmationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(ConfirmationDialogActivity.RESULT_NO);
        this.activity.finish();
    }

}

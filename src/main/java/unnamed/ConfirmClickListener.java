/*
 * On click, reports Activity.RESULT_OK as the dialog activity's result and finishes it; the
 * counterpart of CancelClickListener, which reports RESULT_NO instead.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.obvanex.spots.ui.ConfirmationDialogActivity;

public class ConfirmClickListener implements View.OnClickListener {

    final ConfirmationDialogActivity activity;

    public ConfirmClickListener(ConfirmationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

}

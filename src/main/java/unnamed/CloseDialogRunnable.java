/*
 * Wraps BaseLoginActivity.dismissLoginDialog for one activity as a Runnable; LoginActivityHelper
 * posts it through SpotsApp.post when the session reports an exception.
 */
package unnamed;

import com.obvanex.spots.BaseLoginActivity;

/**
 * Closes the activity's login dialog; posted so it runs on the UI thread.
 */
public class CloseDialogRunnable implements Runnable {
	final BaseLoginActivity activity;

	public CloseDialogRunnable(BaseLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		BaseLoginActivity.dismissLoginDialog(activity);
	}
}

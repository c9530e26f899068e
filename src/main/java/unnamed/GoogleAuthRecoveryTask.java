/*
 * Runnable that starts the recovery intent carried by a user-recoverable auth exception from the
 * token task's activity. The result comes back to that activity under AUTH_REQUEST_CODE.
 */
package unnamed;

import com.obvanex.spots.GetGoogleTokenTask;
import com.google.android.gms.auth.UserRecoverableAuthException;

public class GoogleAuthRecoveryTask implements Runnable {

	final GetGoogleTokenTask task;
	final UserRecoverableAuthException exception;

	public GoogleAuthRecoveryTask(GetGoogleTokenTask task,
			UserRecoverableAuthException exception) {
		super();
		this.task = task;
		this.exception = exception;
	}

	@Override
	public void run() {
		try {
			GetGoogleTokenTask.getActivity(task).startActivityForResult(
					exception.getIntent(), GetGoogleTokenTask.AUTH_REQUEST_CODE);
		} catch (Exception e) {
			// Any exception from starting the activity is swallowed, and the task simply ends.
			return;
		}
	}
}

/*
 * Runnable that checks whether the app's service is still running. While it is, the task reposts
 * the view's pending runnable after 500 ms; once the service has stopped, it calls the view's
 * onServiceClosed.
 */
package unnamed;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsPreferencesInitialView;

public class ServiceCheckTask implements Runnable {
	final SpotsPreferencesInitialView view;

	public ServiceCheckTask(SpotsPreferencesInitialView view) {
		super();
		this.view = view;
	}

	@Override
	public void run() {
		boolean serviceRunning = SpotsApp.isServiceRunning();

		if (serviceRunning) {
			// poll again until the service has stopped
			SpotsApp.postDelayed(SpotsPreferencesInitialView.getPendingRunnable(view), 500);
		} else {
			view.onServiceClosed();
		}
	}
}

/*
 * Polls whether the app's service is still running and tells the activity once it has stopped.
 */
package unnamed;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.prefs.V15SpotsPrefsActivity;

public class ServiceCheckRunnable implements Runnable {
	
	final V15SpotsPrefsActivity activity;
	
	public ServiceCheckRunnable(V15SpotsPrefsActivity a) {
		activity = a;
	}

	/**
	 * While the service runs, the activity's service-closed runnable is posted again 500 ms later.
	 * As soon as a check finds it stopped, onServiceClosed is called and this run posts nothing
	 * further.
	 */
	@Override
	public void run() {
		if (!SpotsApp.isServiceRunning()) {
			activity.onServiceClosed();
		} else {
			SpotsApp.postDelayed(V15SpotsPrefsActivity.getServiceClosedRunnable(activity), 500);
		}
	}
}

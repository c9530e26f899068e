/*
 * Runnable that hands one stored Android event to the data manager's static event handler when it
 * runs.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.spots.SpotsDataManager;

public final class AndroidEventDispatchTask implements Runnable {
	final AndroidEvent event;

	public AndroidEventDispatchTask(AndroidEvent e) {
		super();
		event = e;
	}

	@Override
	public void run() {
		SpotsDataManager.handleAndroidEvent(event);
	}
}

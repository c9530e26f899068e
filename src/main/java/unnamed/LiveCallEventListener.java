/*
 * Adapter from the AndroidEventListener callback to the window's processLiveCallEvent.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.spots.events.LiveCallDataEvent;
import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * Passes live call events to the launcher window.
 */
public class LiveCallEventListener extends AndroidEventListener {

	final SpotsLauncherWindow window;

	public LiveCallEventListener(SpotsLauncherWindow window) {
		this.window = window;
	}

	@Override
	public boolean onEvent(AndroidEvent event) {
		// Registered for LiveCallDataEvent only, so the cast holds.
		window.processLiveCallEvent((LiveCallDataEvent) event);
		// Returns true after every event, whatever processLiveCallEvent did.
		return true;
	}
}

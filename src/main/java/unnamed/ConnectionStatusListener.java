/*
 * Event listener for connection-status events. When an event reports that the device is connected,
 * it logs a debug message and asks the synchronizer to send its next sync request. Disconnect
 * events do nothing.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.spots.SpotsDataSynchronizer;
import com.obvanex.spots.events.ConnectionStatusChangedEvent;
import com.obvanex.spots.util.log.LogUtils;

public class ConnectionStatusListener extends AndroidEventListener {
	final SpotsDataSynchronizer synchronizer;

	public ConnectionStatusListener(SpotsDataSynchronizer synchronizer) {
		super();
		this.synchronizer = synchronizer;
	}

	@Override
	public boolean onEvent(AndroidEvent event) {
		// The cast is unchecked, so any event type other than ConnectionStatusChangedEvent
		// delivered here throws ClassCastException.
		return onConnectionChanged((ConnectionStatusChangedEvent) event);
	}

	public boolean onConnectionChanged(ConnectionStatusChangedEvent event) {
		if (event.isConnected()) {
			LogUtils.log(
					LogUtils.LEVEL_DEBUG,
					LogUtils.FLAG_SHOW_SYNCER,
					"SpotsDataSynchronizer",
					"Connected event received, try to resync data");
			SpotsDataSynchronizer.sendNextSyncRequest(synchronizer);
		}

		// Returns false for both connected and disconnected events.
		return false;
	}
}

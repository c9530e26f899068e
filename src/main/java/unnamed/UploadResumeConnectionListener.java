/*
 * Event listener that resumes S3 photo uploads: on a connected ConnectionStatusChangedEvent it
 * logs and calls S3PhotoUploader.triggerUploadNext with its uploader.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.spots.events.ConnectionStatusChangedEvent;
import com.obvanex.spots.s3.S3PhotoUploader;
import com.obvanex.spots.util.log.LogUtils;

public class UploadResumeConnectionListener extends AndroidEventListener {

	final S3PhotoUploader uploader;

	public UploadResumeConnectionListener(S3PhotoUploader u) {
		uploader = u;
	}

	@Override
	public boolean onEvent(AndroidEvent e) {
		// Only connection status events may be delivered here; any other event throws
		// ClassCastException.
		ConnectionStatusChangedEvent event = (ConnectionStatusChangedEvent) e;
		return onConnectionStatusChanged(event);
	}

	/**
	 * Public, so callers holding a typed event can call it directly and skip the cast in onEvent.
	 */
	public boolean onConnectionStatusChanged(ConnectionStatusChangedEvent event) {
		if (event.isConnected()) {
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_SYNCER, "S3PhotoUploader", 
					"Connected event received, try to resume S3 upload");
			// A static call with the uploader passed in; the uploader is the only state this
			// listener keeps.
			S3PhotoUploader.triggerUploadNext(uploader);
		}
		// Always returns false, even after resuming uploads; disconnect events do nothing.
		return false;
	}
}

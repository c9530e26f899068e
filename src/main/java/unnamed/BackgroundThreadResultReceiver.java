package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsService;

/**
 * Receives the background thread's result codes on the handler's thread and tells the service when
 * the thread is ready.
 */
public class BackgroundThreadResultReceiver extends ResultReceiver {
	final SpotsService service;

	public BackgroundThreadResultReceiver(SpotsService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode == SpotsBackgroundThread.THREAD_STARTED_SUCCESSFULLY) {
			service.onBackgroundThreadReady();
		}
	}
}

/*
 * Links SpotsBackgroundThread's start-up report to SpotsService: this object listens for result
 * codes and, as its own Runnable, is posted to call onBackgroundThreadReady.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsService;

/**
 * Receives the background thread's result codes and tells the service, on the main thread, when
 * the thread is ready.
 */
public class BackgroundThreadResultReceiver extends ResultReceiver implements Runnable {
	final SpotsService service;

	/**
	 * The handler goes to ResultReceiver, which uses it to deliver onReceiveResult; where run
	 * executes is set by SpotsApp.post instead.
	 */
	public BackgroundThreadResultReceiver(SpotsService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Any other result code is ignored, so the service hears only of a successful start.
		if (resultCode == SpotsBackgroundThread.THREAD_STARTED_SUCCESSFULLY) {
			// Posted: a ResultReceiver under Robolectric calls this on the sending thread, and the
			// launcher windows must be added on the main thread.
			SpotsApp.post(this);
		}
	}

	@Override
	public void run() {
		service.onBackgroundThreadReady();
	}
}

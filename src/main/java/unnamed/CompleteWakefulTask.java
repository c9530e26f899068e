/*
 * Runnable that, when it runs, passes its stored intent to the phone-state receiver's static
 * completeWakefulIntent method.
 */
package unnamed;

import android.content.Intent;

import com.obvanex.spots.SpotsService;
import com.obvanex.spots.receivers.PhoneStateChangedReceiver;

public class CompleteWakefulTask implements Runnable {
	final SpotsService service;
	final Intent intent;

	public CompleteWakefulTask(SpotsService service, Intent intent) {
		super();
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {
		PhoneStateChangedReceiver.completeWakefulIntent(intent);
	}
}

/*
 * Runnable that asks the stored service to register for GCM when it runs.
 */
package unnamed;

import com.obvanex.spots.SpotsService;

public class RegisterGcmTask implements Runnable {
	final SpotsService service;

	public RegisterGcmTask(SpotsService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		service.registerForGcm();
	}
}

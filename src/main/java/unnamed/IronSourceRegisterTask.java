/*
 * Runnable that calls the manager's register with the context and pending registration result. It
 * reads both from that same manager through static accessors.
 */
package unnamed;

import com.obvanex.spots.IronSourceGcmManager;

public class IronSourceRegisterTask implements Runnable {
	final IronSourceGcmManager manager;

	public IronSourceRegisterTask(IronSourceGcmManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.register(IronSourceGcmManager.getContext(manager),
				IronSourceGcmManager.getPendingRegistrationResult(manager));
	}
}

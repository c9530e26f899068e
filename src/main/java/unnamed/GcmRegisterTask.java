/*
 * Runnable that first caches a received GCM registration id. It then calls the GCM manager's
 * register with the logged-in user's decrypted GUID and the application instance, passing null as
 * the last argument.
 */
package unnamed;

import com.obvanex.spots.GcmBroadcastReceiver;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsGcmManager;
import com.obvanex.spots.api.SpotsSession;

public class GcmRegisterTask implements Runnable {
	final GcmBroadcastReceiver receiver;
	final String registrationId;

	public GcmRegisterTask(GcmBroadcastReceiver receiver, String registrationId) {
		super();
		this.receiver = receiver;
		this.registrationId = registrationId;
	}

	@Override
	public void run() {
		SpotsGcmManager.cacheRegistrationId(this.registrationId);
		String guid = SpotsSession.getLoginInfo().getDecryptedUserGUID();
		SpotsGcmManager.register(guid, SpotsApp.get(), null);
	}
}

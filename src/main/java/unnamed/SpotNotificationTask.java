/*
 * Runnable that sends a spot notification for one number. It builds "number:<number>" and
 * "timestamp:<millis>" parameters and passes them after two fixed leading arguments.
 */
package unnamed;

import com.obvanex.spots.GcmIntentService;
import com.obvanex.spots.SpotsDataManager;

public class SpotNotificationTask implements Runnable {
	final GcmIntentService service;
	final String number;

	public SpotNotificationTask(GcmIntentService service, String number) {
		super();
		this.service = service;
		this.number = number;
	}

	@Override
	public void run() {
		StringBuilder sb = new StringBuilder();
		sb.append("number:");
		sb.append(number);
		String numberParam = sb.toString();

		// The timestamp is taken when the task runs, not when it was created.
		String timestampParam = "timestamp:" + System.currentTimeMillis();
		SpotsDataManager.sendSpotNotification("3858d2ce-b236-4071-864f-456830940106",
				"4", numberParam, timestampParam);
	}
}

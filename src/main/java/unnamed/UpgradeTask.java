/*
 * Async task that runs the manager's upgrade on a background thread. As AsyncTask works, it then
 * hands the Boolean result to the manager's notifyUpgradeFinished on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obvanex.spots.SpotsUpgradeManager;

public class UpgradeTask extends AsyncTask {

	final SpotsUpgradeManager manager;

	@Override
	protected Object doInBackground(Object[] input) {
		return runUpgrade((Void[]) input);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	private UpgradeTask(SpotsUpgradeManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * The marker argument is ignored. It only selects this public constructor over the private
	 * one.
	 */
	public UpgradeTask(SpotsUpgradeManager manager, UpgradeManagerMarker marker) {
		this(manager);
	}

	protected Boolean runUpgrade(Void... params) {
		return manager.startAsyncUpgrade();
	}

	protected void handleResult(Boolean result) {
		SpotsUpgradeManager.notifyUpgradeFinished(manager, result);
	}
}

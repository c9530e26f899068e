/*
 * Runnable that starts the tutorial activity from the splash activity with an explicit intent. The
 * splash activity is not finished here.
 */
package unnamed;

import android.content.Intent;

import com.obvanex.spots.SpotsSplashActivity;
import com.obvanex.spots.tutorial.FtueActivity;

public class OpenFtueTask implements Runnable {
	final SpotsSplashActivity activity;

	public OpenFtueTask(SpotsSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, FtueActivity.class);
		activity.startActivity(intent);
	}
}

/*
 * Wraps SpotsApp.openDBAndStartService in a Runnable so the call can be posted or scheduled
 * instead of run in place.
 */
package unnamed;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.tutorial.FtueActivity;

public class OpenDatabaseRunnable implements Runnable {

    final FtueActivity activity;

    public OpenDatabaseRunnable(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SpotsApp.openDBAndStartService();
    }

}

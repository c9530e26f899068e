/*
 * Refreshes the feed provider's recent apps, then schedules the provider's refresh runnable on the
 * background thread.
 */
package unnamed;

import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.data.SpotsAppsFeedProvider;

public class RecentAppsRefreshRunnable implements Runnable {

    final SpotsAppsFeedProvider provider;

    public RecentAppsRefreshRunnable(SpotsAppsFeedProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        this.provider.processRecentApps();

        // schedule the provider's refresh runnable to run again in 10 minutes
        SpotsBackgroundThread.postDelayed(SpotsAppsFeedProvider.getRefreshRunnable(this.provider), 10*60*1000);
    }
}

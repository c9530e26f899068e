/*
 * Runs the apps feed provider's processApps on whatever thread executes this runnable.
 */
package unnamed;

import com.obvanex.spots.data.SpotsAppsFeedProvider;

public class ProcessAppsRunnable implements Runnable {

    final SpotsAppsFeedProvider provider;

    public ProcessAppsRunnable(SpotsAppsFeedProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        this.provider.processApps();
    }
}

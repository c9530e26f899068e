/*
 * Treats every incoming event as an apps data event and passes its app list to the apps feed
 * provider for processing.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AppsDataEvent;
import com.obvanex.spots.data.SpotsAppsFeedProvider;

public class AppsFeedEventListener extends AndroidEventListener {

    final SpotsAppsFeedProvider provider;

    public AppsFeedEventListener(SpotsAppsFeedProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onEvent(AndroidEvent event) {
        // Any other event type throws ClassCastException on this cast. Handled events always
        // return true.
        return this.handleAppsEvent((AppsDataEvent) event);
    }

    public boolean handleAppsEvent(AppsDataEvent event) {
        this.provider.processAppEvent(event.getApps());

        return true;
    }
}

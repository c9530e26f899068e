/*
 * Treats every incoming event as an apps data event and starts the spot manager processing its app
 * list.
 */
package unnamed;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AppsDataEvent;
import com.obvanex.spots.data.AppsSpotManager;

public class AppsSpotEventListener extends AndroidEventListener {
    final AppsSpotManager manager;

    public AppsSpotEventListener(AppsSpotManager appsSpotManager) {
        manager = appsSpotManager;
    }

    @Override
    public boolean onEvent(AndroidEvent event) {
        // A non-apps event throws ClassCastException here. Every handled event returns true.
        return handleAppsEvent((AppsDataEvent) event);
    }

    public boolean handleAppsEvent(AppsDataEvent event) {
        manager.startProcessingApps(event.getApps());
        return true;
    }
}

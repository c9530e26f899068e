/*
 * Holds every active spot manager in one shared instance, by GUID for lookup and in creation order
 * for index access. initSpots builds them only when none exist: it starts the data manager,
 * creates and initialises one manager per configured spot, notifies config listeners, then tells
 * each spot the data manager is ready. destroy tears down the spots, the listeners and the data
 * manager, leaving the list empty so a later initSpots builds everything again.
 */
package com.obvanex.spots;

import com.obvanex.spots.data.SingleSpotManager;
import com.obvanex.spots.data.SpotConfigData;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.SpotsManagerHolder;
import unnamed.SpotsManagerMarker;

// this class provides the uniform interface to all spots through a single static instance
// which holds all active spots managers
public class SpotsManager {

    public interface OnSpotConfigChangedCallback {
        public void onConfigChanged();
    }

    HashMap<String, SingleSpotManager> spotsById;
    ArrayList<SingleSpotManager> spotList;
    ArrayList<OnSpotConfigChangedCallback> configChangedCallbacks;

    public SpotsManager(SpotsManagerMarker marker) {
        this();
    }

    private SpotsManager() {
        spotsById = new HashMap<String, SingleSpotManager>();
        spotList = new ArrayList<SingleSpotManager>();
        configChangedCallbacks = new ArrayList<OnSpotConfigChangedCallback>();
    }


    // singleton pattern
    private static SpotsManager getManager() {
        return SpotsManagerHolder.instance;
    }

    public static void initSpots() {
        SpotsManager mgr = getManager();
        if (mgr.isEmpty()) {
            // init the data manager before adding the spots
            SpotsDataManager.initData();
            // add all spots
            mgr.addSpots(DefaultSpotsConfig.getSpots());

            for (SingleSpotManager spotMgr : mgr.spotList) {
                spotMgr.dataManagerReady();
            }
        }
    }

    /**
     * Reads the shared instance's list rather than this object's, so the answer does not depend on
     * which instance it is called on.
     */
    public boolean isEmpty() {
        return getManager().spotList.size() == 0;
    }

    public void addConfigChangedListener(OnSpotConfigChangedCallback callback) {
        // A listener already present by equals is not added again, so each callback runs once per
        // change.
        if (!configChangedCallbacks.contains(callback)) {
            configChangedCallbacks.add(callback);
        }
    }

    public void removeConfigChangedListener(OnSpotConfigChangedCallback callback) {
        if (configChangedCallbacks.contains(callback)) {
            configChangedCallbacks.remove(callback);
        }
    }

    private void notifyConfigChanged() {
        // Callbacks must not add or remove listeners from inside onConfigChanged, or the ArrayList
        // iterator throws ConcurrentModificationException.
        for (OnSpotConfigChangedCallback callback : configChangedCallbacks) {
            callback.onConfigChanged();
        }
    }

    private void addSpots(ArrayList<SpotConfigData> newSpots) {
        for (SpotConfigData config : newSpots) {
            SingleSpotManager spotManager = SpotFactory.createSpotManager(config);
            spotManager.init();
            // If two configs share a GUID, the map keeps the later manager while the list keeps
            // both.
            spotsById.put(config.getGUID(), spotManager);
            spotList.add(spotManager);
        }
        notifyConfigChanged();
    }

    public static SpotConfigData getSpotConfigByIndex(int index) {
        ArrayList<SingleSpotManager> list = getManager().spotList;
        // Out-of-range indexes, negatives included, return null instead of throwing.
        if (index < 0 || index >= list.size()) {
            return null;
        } else {
            return list.get(index)
                    .getConfigData();
        }
    }

    public static SpotConfigData getSpotConfigById(String id) {
        HashMap<String, SingleSpotManager> map = getManager().spotsById;
        if (map.containsKey(id)) {
            return map.get(id)
                    .getConfigData();
        }
        return null;
    }

    public static void destroy() {
        getManager().clearAll();
    }

    /**
     * Listeners are dropped too, so callers must register again after the next initSpots.
     */
    private void clearAll() {
        spotsById.clear();
        for (SingleSpotManager spot : spotList) {
            spot.destroy();
        }
        spotList.clear();
        configChangedCallbacks.clear();
        SpotsDataManager.destroy();
    }

    public static SingleSpotManager getSpotManager(String GUID) {
        HashMap<String, SingleSpotManager> map = getManager().spotsById;
        if (map != null) {
            // Returns null for an unknown GUID.
            return map.get(GUID);
        }
        return null;
    }

}

package com.obvanex.spots;

import com.obvanex.spots.data.SpotConfigData;

import java.util.ArrayList;

public class DefaultSpotsConfig {

    private static ArrayList<SpotConfigData> spotConfigs;

    /**
     * Built once on the first call. Every later call returns that same list, so changes made by
     * any caller are seen by all.
     */
    public static ArrayList<SpotConfigData> getSpots() {
        if(spotConfigs == null) {
        spotConfigs = new ArrayList<SpotConfigData>();

        addSpot("ef974b5a-432f-472b-89c6-c92a67d60182", "favorites", "Favorites", 1);
        addSpot("185ecf76-f51f-4477-82eb-4c3e0dc65b94", "apps", "Apps", 1);
        addSpot("9998d2ce-b236-4071-864f-456830940000", "phone", "Phone", 1);
        }
        return spotConfigs;
    }

    /**
     * Requires spotConfigs to be non-null, so it is only called from inside getSpots.
     */
    private static void addSpot(String guid ,String simpleId, String name, int version) {
        SpotConfigData spot = new SpotConfigData(guid);
        spot.setSimpleId(simpleId);
        spot.setDisplayName(name);
        spot.setVersion(version);
        spotConfigs.add(spot);
    }
}

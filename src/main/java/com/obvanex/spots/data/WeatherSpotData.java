package com.obvanex.spots.data;

/**
* Class encapsulating SpotData for the Weather Spot.
*/
public class WeatherSpotData extends SpotConfigData {
    /**
     * Fixed identity of the weather spot: GUID, simple id "weather", and version 1.
     */
    public WeatherSpotData() {
        super(SpotGUIDs.WEATHER);
        setSimpleId("weather");
        setVersion(1);
        setDisplayName("Weather");
    }
}

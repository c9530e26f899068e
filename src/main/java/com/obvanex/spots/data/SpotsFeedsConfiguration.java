/*
 * Returns a fresh empty configuration on each call; feedName is ignored.
 */
package com.obvanex.spots.data;

public class SpotsFeedsConfiguration {
    private SpotsFeedsConfiguration() {}

    public static SpotsFeedsConfiguration getConfig(String feedName) {
        return new SpotsFeedsConfiguration();
    }
}

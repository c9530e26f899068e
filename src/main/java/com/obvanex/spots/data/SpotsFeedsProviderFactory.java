package com.obvanex.spots.data;

public class SpotsFeedsProviderFactory {
    /**
     * Only apps, contacts, topHits, games and favorites are mapped here, matched ignoring case.
     * "search" has no branch; it and any other name give null.
     */
    public static SpotsFeedProvider getProvider(String feedType) {
        SpotsFeedProvider provider = null;
        if (feedType.equalsIgnoreCase(SpotsFeedTypes.FEED_TYPE_APPS)) {
            provider = new SpotsAppsFeedProvider();
        } else if (feedType.equalsIgnoreCase(SpotsFeedTypes.FEED_TYPE_CONTACTS)) {
            provider = new SpotsContactsFeedProvider();
        } else if (feedType.equalsIgnoreCase(SpotsFeedTypes.FEED_TYPE_TOPHITS)) {
            provider = new SpotsTopHitsFeedProvider();
        } else if (feedType.equalsIgnoreCase(SpotsFeedTypes.FEED_TYPE_GAMES)) {
            provider = new SpotsGamesFeedProvider();
        } else if (feedType.equalsIgnoreCase(SpotsFeedTypes.FEED_TYPE_FAVORITES)) {
            provider = new SpotsFavoritesFeedProvider();
        }
        // A provider found is always initialised before it is returned.
        if (provider != null) {
            provider.init();
        }

        return provider;
    }
}

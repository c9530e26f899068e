package com.obvanex.spots.data;

import java.util.HashMap;

import unnamed.FeedsManagerAccessTag;
import unnamed.FeedsManagerHolder;

/**
 * Maintains the list of all available and active SpotsFeedsProviders.
 */
public class SpotsFeedsManager {
    HashMap<String, SpotsFeedProvider> providers = new HashMap<String, SpotsFeedProvider>();

    /**
     * Only holders of a FeedsManagerAccessTag can create an instance through this constructor.
     */
    public SpotsFeedsManager(FeedsManagerAccessTag tag) {
        this();
    }

    /**
     * All the static methods work on the one instance held by FeedsManagerHolder.
     */
    private static SpotsFeedsManager getInstance() {
        return FeedsManagerHolder.getFeedsManager();
    }

    private SpotsFeedsManager() {}

    /**
     * Registers a new instance of a feed provider.
     *
     * @param providerId Id of the provider. Must be unique.
     * @param provider Feed provider to register.
     * @return True if the provider has been successfully registered, false overwise.
     */
    public static boolean registerFeedProvider(String providerId, SpotsFeedProvider provider) {
        SpotsFeedsManager feedsManager = getInstance();
        // An existing id is never replaced. The new provider is not stored, and the method returns
        // false.
        if (feedsManager.providers.containsKey(providerId)) {
            return false;
        } else {
            feedsManager.providers.put(providerId, provider);
        }

        return true;
    }

    /**
     * Unregisters a feed provider.
     *
     * @param providerId The id of the provider to unregister.
     * @return  True if the provider has been successfully unregistered, false overwise.
     */
    public static boolean unregisterFeedProvider(String providerId) {
        SpotsFeedsManager feedsManager = getInstance();
        if (feedsManager.providers.containsKey(providerId)) {
            // destroy() is called on the provider while it is still in the map, before it is
            // removed.
            feedsManager.providers.get(providerId).destroy();
            feedsManager.providers.remove(providerId);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Retrieved the provider with the given id.
     *
     * @param providerId The id of the provider to retrieve.
     * @return Feed provider with the given ID if successful, null otherwise.
     */
    public static SpotsFeedProvider getProvider(String providerId) {
        SpotsFeedsManager feedsManager = getInstance();
        // Returns null for an id that was never registered or has been unregistered.
        return feedsManager.providers.get(providerId);
    }
}

package com.obvanex.spots.data;

/**
 * Base for per-spot managers; subclasses must implement init(), and the other hooks do nothing
 * unless overridden.
 */
public abstract class SingleSpotManager {
    private SpotConfigData configData;
    public abstract void init();

    protected SingleSpotManager(SpotConfigData configData) {
        this.configData = configData;
    }

    public SpotConfigData getConfigData() {
        return configData;
    }

    public void destroy(){}

    /**
     * Called when DataManager is ready leaving room for some customizing and initializing in derived classes
     */
    public void dataManagerReady(){}

    public void remoteUpdateAvailable(){}
}

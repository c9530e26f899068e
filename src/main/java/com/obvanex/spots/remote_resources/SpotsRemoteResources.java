/*
 * Registry of the app's three remote JSON resources (gallery, games and apps blacklist), each a
 * RemoteResourceObject keyed by name and reached through a holder-backed singleton. init posts one
 * ResourceInitRunnable per key to SpotsBackgroundThread, and lookups go straight to the map by
 * key.
 */
package com.obvanex.spots.remote_resources;

import com.obvanex.spots.R;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.data.SpotsAppBlacklist;
import com.obvanex.spots.data.SpotsGalleryData;
import com.obvanex.spots.data.games.SpotsGamesData;
import com.obvanex.spots.util.log.LogUtils;

import java.util.HashMap;

import unnamed.RemoteResourcesHolder;
import unnamed.ResourceInitRunnable;

public class SpotsRemoteResources {
    /**
     * Filled once in the constructor; its keys are the ids that getResource accepts.
     */
    private HashMap<String , RemoteResourceObject> resources = new HashMap<>();

    // Lets the singleton holder reach the private constructor
    public SpotsRemoteResources(ResourceInitRunnable unused){
        this();
    }

    private SpotsRemoteResources(){
        // Each resource refetches every 86,400,000 ms, which is 24 hours. The system property
        // "spots.cdn.url" (ending in '/') replaces the CDN host, e.g. to reach a server on this machine.
        String cdn = System.getProperty("spots.cdn.url", "https://cdn.example/");
        resources.put("gallery", new RemoteResourceObject(R.raw.gallery, cdn + "gallery/gallery_v2.json", 86400000, SpotsGalleryData.class));
        resources.put("games", new RemoteResourceObject(R.raw.games, cdn + "games/games_v2.json", 86400000, SpotsGamesData.class));
        resources.put("apps_blacklist", new RemoteResourceObject(R.raw.apps_blacklist, cdn + "config/apps_blacklist_v2.json", 86400000, SpotsAppBlacklist.class));
    }

    public static void init(){
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "SpotsRemoteResources", "Initializing the remote resources manager");
        // HashMap iteration order is unspecified, so the init jobs are posted in no fixed order.
        for (String k : getInstance().resources.keySet()){
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "SpotsRemoteResources", "initialize: " + k);
            SpotsBackgroundThread.post(new ResourceInitRunnable(k));
        }
    }

    public static SpotsRemoteResources getInstance(){
        return RemoteResourcesHolder.getRemoteResources();
    }

    /**
     * Returns the map itself, so any change made through it affects every later lookup.
     */
    public static HashMap getResourceMap(SpotsRemoteResources resources){
        return resources.resources;
    }

    public static void getResource(String resourceId, RemoteResourceObject.RemoteResourceCallback cb){
        RemoteResourceObject resource = getInstance().resources.get(resourceId);
        // An id that is not one of the three keys gives null here, and this call then throws
        // NullPointerException.
        resource.get(cb);
    }

    public static RemoteResourceObject getResource(String resourceId){
        // Returns null for an unknown id.
        return getInstance().resources.get(resourceId);
    }
}

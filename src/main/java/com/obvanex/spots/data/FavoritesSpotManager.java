/*
 * Keeps the favorites list for the favorites spot and pushes it to registered listeners. At
 * startup, and after each server response carrying data, reinitializeState reads the cached
 * directory entry, parses it with Gson into groups of ids, and loads each id's cached JSON as a
 * favorite. Ids with no cached entry are skipped. If no favorites exist when listeners are set up,
 * gallery presets are requested, from which generateFavoritesFromPresets can build the list.
 * Remote update notices post a fetch runnable to the background thread.
 */
package com.obvanex.spots.data;


import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.remote_resources.SpotsRemoteResources;
import com.obvanex.spots.util.log.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.FavoritesFetchRunnable;
import unnamed.FavoritesPresetsCallback;

public class FavoritesSpotManager extends CachedSpotManager {
	final static String guids[] = new String[] {
			SpotGUIDs.FAVORITES
	};

	/**
	 * Each rebuild assigns a fresh list; listeners receive this list object itself, not a copy.
	 */
	ArrayList<FavoriteSpotData> favorites = new ArrayList<FavoriteSpotData>();
	/**
	 * Static entry point letting other classes trigger a listener notification for the given
	 * manager.
	 */
	public static void notifyFavoritesUpdated(FavoritesSpotManager fsm) {
		fsm.notifyListeners();
	}

	Set<FavoritesSpotManager.FavoritesUpdatesListener> listeners = new HashSet<FavoritesSpotManager.FavoritesUpdatesListener>();

	public FavoritesSpotManager(SpotConfigData config) {
		super(config);
	}

	@Override
	protected void initListeners()  {
		// Presets are requested only when the reinitializeState call that init makes earlier
		// loaded no favorites.
		if ( favorites.size() == 0 )
			SpotsRemoteResources.getResource("gallery", new FavoritesPresetsCallback(this));
	}

	@Override
	public void remoteUpdateAvailable() {
		SpotsBackgroundThread.post(new FavoritesFetchRunnable(this));
	}

	/**
	 * Generates favorites from the gallery presets.
	 */
	public void generateFavoritesFromPresets(SpotsGalleryData gallery) {
		// Each preset id becomes one favorite whose title, color, URL and icon come from the
		// gallery item with that id. Listeners are not notified here.
		favorites = new ArrayList<FavoriteSpotData>();
		SpotObjectIdsDirectoryData presets = gallery.getPresets();
		int numGroups = presets.getCount();
		for (int i = 0; i < numGroups; i++) {
			String[] ids = presets.getGroupData(i).getItems();
			for (String id : ids) {
				FavoriteSpotData fav = new FavoriteSpotData();
				fav.id = id;
				fav.setGalleryId(id);
				SpotsGalleryItem spot = gallery.items.get(id);

				fav.setTitle(spot.title);
				fav.setBkColor(String.valueOf(spot.getBkColor()));
				fav.setUrl(spot.getDefaultUrl());
				fav.setIconUrl(spot.getLogoAsPng());

				favorites.add(fav);
			}
		}
	}

	@Override
	protected void reinitializeState() {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "FavoritesSpotManager", "readCurrentSnapshot start");

		String favs = null;
		try {
			// The DIRECTORY entry holds the grouped ids; without it the current list and listeners
			// are left untouched.
			favs = SpotsDataManager.getSpotData(guids[0], "DIRECTORY");
			if ( favs == null ) {
				LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "FavoritesSpotManager", "readCurrentSnapshot - no snapshot found");
				return;
			}
		} catch(Exception ex) {
			LogUtils.log(LogUtils.LEVEL_WARNING, LogUtils.FLAG_SHOW_DATA_FLOW, "FavoritesSpotManager", "SpotsDataManager.getSpotData threw an exception");
			return;
		}

		try {
			Gson gson = new Gson();
			SpotObjectIdsDirectoryData fs = gson.fromJson(favs, SpotObjectIdsDirectoryData.class);
			// If the directory fails to parse, the previous list stays. A failure on a later item
			// leaves a partial list and skips notification.
			favorites = new ArrayList<FavoriteSpotData>();
			int numGroups = fs.getCount();
			for(int i = 0; i < numGroups; i++) {
				String[] ids = fs.getGroupData(i).getItems();
				for( String id : ids ) {
					String objData = SpotsDataManager.getSpotData(guids[0], id);
					if ( objData == null ) {
						LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "FavoritesSpotManager", "Cannot find Favorites object with id " + id + "in DB");
						continue;
					}
					FavoriteSpotData favorite = gson.fromJson(objData, FavoriteSpotData.class);
					// The id comes from the directory and overwrites any id parsed from the stored
					// JSON.
					favorite.id = id;
					favorites.add(favorite);
				}
			}
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "FavoritesSpotManager", "readCurrentSnapshot - refreshing magic with " + favorites.size() + " items");
			notifyListeners();
		} catch(Exception ex) {
			ex.printStackTrace();
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "FavoritesSpotManager", "readCurrentSnapshot - Json parse error: " + ex.getMessage());
		}
	}

	private void notifyListeners() {
		if ( listeners.isEmpty() )
			return;

		for( FavoritesSpotManager.FavoritesUpdatesListener listener : listeners ) {
			listener.onFavoritesUpdated(favorites);
		}
	}

	@Override
	protected String[] getSpotGuids() {
		return guids;
	}

	@Override
	protected boolean shouldSyncDataFromServerOnStartup() {
		// Always fetches at startup, and on login until data has been received.
		return true;
	}

	public void addFavoritesChangedListener(FavoritesSpotManager.FavoritesUpdatesListener listener) {
		// Listeners live in a set, so adding one twice registers it once. Each add still hands it
		// the current list at once.
		listeners.add(listener);
		if ( favorites != null )
			listener.onFavoritesUpdated(favorites);
	}

	public void removeFavoritesChangedListener(FavoritesSpotManager.FavoritesUpdatesListener listener) {
		listeners.remove(listener);
	}

/**
 * Receives the manager's list on registration and on each later notification.
 */
public interface FavoritesUpdatesListener {
    void onFavoritesUpdated(ArrayList<FavoriteSpotData> favorites);
}
}

package com.obvanex.spots.data;

import java.util.ArrayList;

/**
 * Receives the manager's own favorites list instance on each update.
 */
public interface FavoritesSpotManager$FavoritesUpdatesListener {
    void onFavoritesUpdated(ArrayList<FavoriteSpotData> favorites);
}

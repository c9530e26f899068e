/*
 * Asks the favorites spot manager to fetch its remote spot data on whichever thread runs it.
 */
package unnamed;

import com.obvanex.spots.data.FavoritesSpotManager;

public class FavoritesFetchRunnable implements Runnable {

    final FavoritesSpotManager manager;

    public FavoritesFetchRunnable(FavoritesSpotManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.fetchRemoteSpotData();
    }
}

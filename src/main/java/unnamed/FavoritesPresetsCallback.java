/*
 * Builds favorites on the favorites manager from fetched gallery data, then sends a
 * favorites-updated notification. Errors are ignored, so nothing is generated or notified.
 */
package unnamed;

import com.obvanex.spots.data.FavoritesSpotManager;
import com.obvanex.spots.data.SpotsGalleryData;
import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.remote_resources.RemoteResourceObject.RemoteResourceCallback;

public class FavoritesPresetsCallback implements RemoteResourceCallback {

    final FavoritesSpotManager manager;

    public FavoritesPresetsCallback(FavoritesSpotManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReady(RemoteResourceObject obj) {
        SpotsGalleryData data = (SpotsGalleryData) obj.mData;
        this.manager.generateFavoritesFromPresets(data);
        // Notifying after generation lets the notification follow the favorites just built.
        FavoritesSpotManager.notifyFavoritesUpdated(this.manager);
    }

    @Override
    public void onError(int errorCode) {
    }
}

/*
 * Receives the outcome of a remote gallery fetch. It passes the loaded data to the favorites feed
 * provider, or logs a failure.
 */
package unnamed;

import com.obvanex.spots.data.SpotsFavoritesFeedProvider;
import com.obvanex.spots.data.SpotsGalleryData;
import com.obvanex.spots.remote_resources.GetRemoteResourceTask;
import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.remote_resources.RemoteResourceObject.RemoteResourceCallback;
import com.obvanex.spots.util.log.LogUtils;

public class FavoritesGalleryCallback implements RemoteResourceObject.RemoteResourceCallback {

	final SpotsFavoritesFeedProvider provider;
	
	
	public FavoritesGalleryCallback(SpotsFavoritesFeedProvider p) {
		provider = p;
	}
	
	
	/**
	 * mData is cast to SpotsGalleryData, so a resource holding any other type throws
	 * ClassCastException here.
	 */
	@Override
	public void onReady(RemoteResourceObject resourceObj) {
		provider.onSpotGalleryReady((SpotsGalleryData) resourceObj.mData);
	}


	/**
	 * Only UNDECRYPTABLE_ERROR is logged. Every other error code falls through the switch with no
	 * effect, and the provider is not notified of any error.
	 */
	@Override
	public void onError(int errorCode) {
		switch (errorCode) {
		case GetRemoteResourceTask.UNDECRYPTABLE_ERROR:
			LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_GAMES_SPOT, "SpotsFavoritesFeedProvider", "Received undecryptable gallery Json");
			break;
		}
		
	}
}

/*
 * Hands fetched gallery data to the apps feed provider's onSpotGalleryReady. On error, only an
 * HTTP 400 code is logged, at debug level; every other error code is dropped silently.
 */
package unnamed;

import com.obvanex.spots.data.SpotsAppsFeedProvider;
import com.obvanex.spots.data.SpotsGalleryData;
import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.remote_resources.RemoteResourceObject.RemoteResourceCallback;
import com.obvanex.spots.util.log.LogUtils;

import java.net.HttpURLConnection;

public class GalleryResourceCallback implements RemoteResourceCallback {

    final SpotsAppsFeedProvider provider;

    public GalleryResourceCallback(SpotsAppsFeedProvider appsFeedProvider) {
        this.provider = appsFeedProvider;
    }

    @Override
    public void onReady(RemoteResourceObject resource) {
        // The cast throws ClassCastException unless mData holds a SpotsGalleryData.
        this.provider.onSpotGalleryReady((SpotsGalleryData) resource.mData);
    }

    @Override
    public void onError(int errorCode) {
        if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
            // server didn't understand our request
            LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_APPS_SPOT, "SpotsAppsFeedProvider", "Failed getting gallery");
        }
    }
}

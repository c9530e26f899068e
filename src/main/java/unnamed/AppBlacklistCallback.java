/*
 * Stores a fetched remote resource on the feed provider as its app blacklist, and only then starts
 * the provider's app data initialization. Errors do nothing, so initialization never starts.
 */
package unnamed;

import com.obvanex.spots.data.SpotsAppBlacklist;
import com.obvanex.spots.data.SpotsAppsFeedProvider;
import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.remote_resources.RemoteResourceObject.RemoteResourceCallback;

public class AppBlacklistCallback implements RemoteResourceCallback {

    final SpotsAppsFeedProvider provider;

    public AppBlacklistCallback(SpotsAppsFeedProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReady(RemoteResourceObject resource) {
        // The cast throws ClassCastException if mData holds anything other than a
        // SpotsAppBlacklist.
        this.provider.appBlacklist = (SpotsAppBlacklist) resource.mData;
        // continue with app related data initialization
        this.provider.initData();
    }

    @Override
    public void onError(int errorCode) {
    }
}

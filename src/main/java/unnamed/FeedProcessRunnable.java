/*
 * Carries feed data from FeedsReadyListener, which posts it through SpotsApp.post; when run, it
 * passes the listener's UI data and that feed to the fragment's processFeed.
 */
package unnamed;

import com.obvanex.spots.data.SpotsFeedData;

class FeedProcessRunnable implements Runnable {

    final FeedsReadyListener listener;
    final SpotsFeedData data;

    FeedProcessRunnable(FeedsReadyListener listener, SpotsFeedData data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        this.listener.fragment.processFeed(this.listener.uiData, data);
    }

}

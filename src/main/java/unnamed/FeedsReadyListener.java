/*
 * Receives finished feed data from the provider and posts a FeedProcessRunnable through
 * SpotsApp.post. The fragment's processFeed therefore runs later, with this listener's UI data,
 * rather than inside the provider's callback.
 */
package unnamed;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.data.SpotsFeedData;
import com.obvanex.spots.data.SpotsFeedProvider.SpotsFeedsListener;
import com.obvanex.spots.ui.CustomLauncherFragmentEx;
import com.obvanex.spots.ui.SpotsFeedUIData;

public class FeedsReadyListener implements SpotsFeedsListener {

    final CustomLauncherFragmentEx fragment;
    final SpotsFeedUIData uiData;

    public FeedsReadyListener(CustomLauncherFragmentEx fragment, SpotsFeedUIData uiData) {
        this.fragment = fragment;
        this.uiData = uiData;
    }

    @Override
    public void onFeedsReady(SpotsFeedData data) {
        SpotsApp.post(new FeedProcessRunnable(this, data));
    }

}

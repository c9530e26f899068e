/*
 * Lets a feed provider's resetFilter be posted as a task: running it calls resetFilter on the
 * provider passed in, and nothing else.
 */
package unnamed;

import com.obvanex.spots.data.SpotsFeedProvider;
import com.obvanex.spots.ui.CustomLauncherFragmentEx;

public class ResetFilterRunnable implements Runnable {

    final CustomLauncherFragmentEx fragment;
    final SpotsFeedProvider provider;

    public ResetFilterRunnable(CustomLauncherFragmentEx fragment, SpotsFeedProvider provider) {
        this.fragment = fragment;
        this.provider = provider;
    }

    @Override
    public void run() {
        this.provider.resetFilter();
    }

}

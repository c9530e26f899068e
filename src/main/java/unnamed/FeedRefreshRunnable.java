/*
 * A deferred task that marks the feed's grid adapter as shown and lets it load images, once the
 * feed has fragment data.
 */
package unnamed;

import com.obvanex.spots.ui.GridSpotsFragmentData;
import com.obvanex.spots.ui.MainLauncherPageAdapter;
import com.obvanex.spots.ui.SpotsFeedUIData;

public class FeedRefreshRunnable
implements Runnable
{
	final MainLauncherPageAdapter adapter;
	final SpotsFeedUIData data;

	public FeedRefreshRunnable(MainLauncherPageAdapter in_adapter, SpotsFeedUIData in_data)
	{
		adapter = in_adapter;
		data = in_data;
	}

	@Override
	public void run()
	{
		// The cast expects the feed's fragment data to be GridSpotsFragmentData. If it is null,
		// the task does nothing.
		GridSpotsFragmentData fragmentData = (GridSpotsFragmentData)data.getFragmentData();
		
		if (fragmentData != null)
		{
			fragmentData.gridAdapter.shown(true);
			fragmentData.gridAdapter.showImages(true);
		}
	}
}

/*
 * Keeps the launcher page adapter's selected page in step with the ViewPager. Only page selection
 * is acted on; both scroll callbacks are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.obvanex.spots.ui.MainLauncherPageAdapter;

public class PageChangeListener 
implements OnPageChangeListener
{
	final MainLauncherPageAdapter adapter;

	public PageChangeListener(MainLauncherPageAdapter in_adapter)
	{
		adapter = in_adapter;
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
		//nothing to do here
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) 
	{
		//nothing to do here
	}

	@Override
	public void onPageSelected(int position) 
	{
		// pauseSelectedPage runs while mSelectedPage still holds the old index, and
		// showSelectedPage runs after it holds the new one.
		adapter.pauseSelectedPage();
		adapter.mSelectedPage = position;

		adapter.showSelectedPage();
	}
}

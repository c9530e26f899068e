/*
 * Adapts a SpotsAmazingSortedListAdapter to the ItemHolderContainer interface so item holders can
 * get image display options and a bitmap processor from it. Both lookups go through static
 * accessors on the adapter class. Images are always enabled, and the click and long-press
 * callbacks are ignored here.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.BaseItemHolder.ItemHolderContainer;
import com.obvanex.spots.ui.SpotsAmazingSortedListAdapter;
import com.obvanex.spots.ui.UIItemData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class AmazingAdapterContainer 
implements ItemHolderContainer
{
	final SpotsAmazingSortedListAdapter adapter;

	public AmazingAdapterContainer(SpotsAmazingSortedListAdapter in_adapter)
	{
		adapter = in_adapter;
	}

	@Override
	public DisplayImageOptions getDefaultDisplayOptions()
	{
		return SpotsAmazingSortedListAdapter.getDisplayOptions(adapter);
	}

	@Override
	public BitmapProcessor getBitmapProcessor()
	{
		return SpotsAmazingSortedListAdapter.getBitmapProcessor(adapter);
	}

	@Override
	public boolean shouldShowImages()
	{
		// This is fixed at true, so holders using this container never turn image loading off
		// through it.
		return true;
	}

	@Override
	public void itemClicked(View view, UIItemData data)
	{
		// do nothing
	}

	@Override
	public void itemLongPressed(View view, UIItemData data)
	{
		// do nothing
	}
}

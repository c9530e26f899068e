/*
 * Adapts a SpotsAmazingSortedListAdapterEx to ItemHolderContainer in the same way
 * AmazingAdapterContainer adapts the plain adapter. It reads display options and the bitmap
 * processor through the Ex class's static accessors. Images are always enabled, and the click and
 * long-press callbacks are ignored.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.BaseItemHolder.ItemHolderContainer;
import com.obvanex.spots.ui.SpotsAmazingSortedListAdapterEx;
import com.obvanex.spots.ui.UIItemData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class AmazingExContainer
implements ItemHolderContainer
{
	final SpotsAmazingSortedListAdapterEx ex;

	public AmazingExContainer(SpotsAmazingSortedListAdapterEx in_ex)
	{
		ex = in_ex;
	}

	@Override
	public DisplayImageOptions getDefaultDisplayOptions()
	{
		return SpotsAmazingSortedListAdapterEx.getDisplayOptions(ex);
	}

	@Override
	public BitmapProcessor getBitmapProcessor()
	{
		return SpotsAmazingSortedListAdapterEx.getBitmapProcessor(ex);
	}

	@Override
	public boolean shouldShowImages()
	{
		return true;
	}

	@Override
	public void itemClicked(View view, UIItemData data)
	{
		//does nothing
	}

	@Override
	public void itemLongPressed(View view, UIItemData data)
	{
		//does nothing
	}

}

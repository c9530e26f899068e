/*
 * Turns a long press on a list row into a callback on the adapter's item click listener. The
 * choice follows the recorded fling mode, just as AmazingExClickListener does for taps. A long
 * press with no fling is reported as a long press, and a recorded fling is reported as that fling.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.SpotsAmazingSortedListAdapterEx;
import com.obvanex.spots.ui.SpotsAmazingSortedListAdapterEx.AmazingListItemHolder;

public class AmazingExLongClickListener
implements View.OnLongClickListener
{
	final AmazingListItemHolder holder;

	public AmazingExLongClickListener(AmazingListItemHolder in_holder)
	{
		holder = in_holder;
	}

	@Override
	public boolean onLongClick(View v)
	{
		if (holder.adapter.mDetectedFlingMode == SpotsAmazingSortedListAdapterEx.FLING_MODE_NONE)
		{
			if (holder.adapter.itemClickListener != null)
			{
				holder.adapter.itemClickListener.onItemLongPressed(holder.adapter, v, AmazingListItemHolder.getRecord(holder));
			}
		}
		else if (holder.adapter.mDetectedFlingMode == SpotsAmazingSortedListAdapterEx.FLING_MODE_LEFT && holder.adapter.itemClickListener != null)
		{
			holder.adapter.itemClickListener.onItemFlingLeft(holder.adapter, v, AmazingListItemHolder.getRecord(holder));
		}
		else if (holder.adapter.mDetectedFlingMode == SpotsAmazingSortedListAdapterEx.FLING_MODE_RIGHT && holder.adapter.itemClickListener != null)
		{
			holder.adapter.itemClickListener.onItemFlingRight(holder.adapter, v, AmazingListItemHolder.getRecord(holder));
		}
		// The mode is cleared whichever branch ran, so the next gesture starts from
		// FLING_MODE_NONE.
		holder.adapter.mDetectedFlingMode = SpotsAmazingSortedListAdapterEx.FLING_MODE_NONE;
		// Returning true consumes the long click, so the view does not also deliver an ordinary
		// click when this press is released.
		return true;
	}
}

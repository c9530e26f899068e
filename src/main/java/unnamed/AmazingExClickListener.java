/*
 * Turns a tap on a list row into one of three callbacks on the adapter's item click listener.
 * Which one is chosen by the fling mode that the adapter's gesture listener recorded earlier in
 * the same touch. A plain tap reports a click, and a recorded left or right fling reports that
 * fling instead.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.SpotsAmazingSortedListAdapterEx;
import com.obvanex.spots.ui.SpotsAmazingSortedListAdapterEx.AmazingListItemHolder;

public class AmazingExClickListener
implements View.OnClickListener
{
	final AmazingListItemHolder holder;

	public AmazingExClickListener(AmazingListItemHolder in_holder)
	{
		holder = in_holder;
	}

	@Override
	public void onClick(View v)
	{
		if (holder.adapter.mDetectedFlingMode == SpotsAmazingSortedListAdapterEx.FLING_MODE_NONE)
		{

			if (holder.adapter.itemClickListener != null)
			{
				holder.adapter.itemClickListener.onItemClicked(holder.adapter, v, AmazingListItemHolder.getRecord(holder));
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
		// The mode is reset even when no callback ran, so a stale fling cannot turn the next tap
		// into a fling.
		holder.adapter.mDetectedFlingMode = SpotsAmazingSortedListAdapterEx.FLING_MODE_NONE;
	}
}

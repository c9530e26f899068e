/*
 * Reports a tap on a row of the plain adapter to its item click listener, passing the holder's
 * record. Nothing happens when no listener is set.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.SpotsAmazingSortedListAdapter.AmazingListItemHolder;

public class AmazingItemClickListener 
implements View.OnClickListener
{
	final AmazingListItemHolder holder;

	public AmazingItemClickListener(AmazingListItemHolder in_holder)
	{
		holder = in_holder;
	}

	@Override
	public void onClick(View v)
	{
		if (holder.adapter.itemClickListener != null)
		{
			holder.adapter.itemClickListener.onItemClicked(holder.adapter, v, AmazingListItemHolder.getRecord(holder));
		}
	}
}

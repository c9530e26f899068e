/*
 * Feeds every touch on a row into the Ex adapter's shared gesture detector so that flings get
 * recorded before clicks are handled.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obvanex.spots.ui.SpotsAmazingSortedListAdapterEx;
import com.obvanex.spots.ui.SpotsAmazingSortedListAdapterEx.AmazingListItemHolder;

public class AmazingExTouchListener 
implements View.OnTouchListener
{
	final AmazingListItemHolder holder;

	public AmazingExTouchListener(AmazingListItemHolder in_holder)
	{
		holder = in_holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		SpotsAmazingSortedListAdapterEx.getGestureDetector(holder.adapter).onTouchEvent(event);
		// Returns false so the view still processes the event itself, which keeps click and
		// long-click delivery working.
		return false;
	}
	
}

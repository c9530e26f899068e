/*
 * Records the horizontal direction of a fling in the Ex adapter's shared mDetectedFlingMode field,
 * where the click and long-click listeners read it and clear it.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obvanex.spots.ui.SpotsAmazingSortedListAdapterEx;

public class AmazingExGestureListener
extends GestureDetector.SimpleOnGestureListener
{
	final SpotsAmazingSortedListAdapterEx ex;

	private AmazingExGestureListener(SpotsAmazingSortedListAdapterEx in_ex)
	{
		super();
		ex = in_ex;
	}
	
	public AmazingExGestureListener(SpotsAmazingSortedListAdapterEx in_ex, AmazingExContainer container)
	{
		this(in_ex);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Compares the raw screen x of the first and last events. For example, 100 then 300 gives
		// FLING_MODE_RIGHT, and 300 then 100 gives LEFT. Equal x values leave the mode unchanged.
		if (e1.getRawX() < e2.getRawX())
		{
			ex.mDetectedFlingMode = SpotsAmazingSortedListAdapterEx.FLING_MODE_RIGHT;
		}
		else if (e1.getRawX() > e2.getRawX())
		{
			ex.mDetectedFlingMode = SpotsAmazingSortedListAdapterEx.FLING_MODE_LEFT;
		}

		// Returning true tells GestureDetector the fling was consumed.
		return true;
	}

}

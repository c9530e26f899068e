/*
 * Sets the shared ImageViewBouncer long-press flag, which BouncerTouchListener reads to skip the
 * tap on release, and then reports the long press for the stored view.
 */
package unnamed;

import android.view.View;

import com.obvanex.spots.ui.ImageViewBouncer;
import com.obvanex.spots.ui.ImageViewBouncer.ImageViewBouncerListener;

public final class LongPressRunnable
implements Runnable 
{
	final ImageViewBouncerListener pressListener;
	final View view;

	public LongPressRunnable(ImageViewBouncerListener in_listener, View in_view)
	{
		pressListener = in_listener;
		view = in_view;
	}

	@Override
	public void run() 
	{
		ImageViewBouncer.mLongPressed = true;
		pressListener.onLongPress(view);
	}
}

/*
 * Completion callback for the spring-back animation in BouncerTouchListener. It holds that
 * listener and does nothing when the animation ends.
 */
package unnamed;

import com.obvanex.spots.ui.utils.SpotAnimationUtils.OnAnimationEndListener;

class BouncerAnimationEndListener
implements OnAnimationEndListener
{
	final BouncerTouchListener touchListener;
	
	BouncerAnimationEndListener(BouncerTouchListener in_touchListener)
	{
		touchListener = in_touchListener;
	}
	
	@Override
	public void onAnimationEnd() 
	{
	}
	
}

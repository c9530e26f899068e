/*
 * Shows the wrapped PersistentToast's toast again on every tick, which keeps it on screen until
 * the countdown ends.
 */
package unnamed;

import android.os.CountDownTimer;

import com.obvanex.spots.ui.PersistentToast;

public class ToastCountdownTimer
extends CountDownTimer
{
	final PersistentToast toast;

	public ToastCountdownTimer(PersistentToast in_toast, long millisInFuture, long countDownInterval)
	{
		// With millisInFuture 3000 and countDownInterval 1000, the toast is shown about three
		// times.
		super(millisInFuture, countDownInterval);
		toast = in_toast;
	}

	@Override
	public void onTick(long millisUntilFinished) 
	{
		toast.toast.show();	
	}

	@Override
	public void onFinish() 
	{
		// do nothing
	}
}
